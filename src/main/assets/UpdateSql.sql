# Run once by DbManager.runUpdateScript: '#' lines are dropped, lines are joined with no
# separator and split on ';'. Creates any table the local database lacks.
CREATE TABLE IF NOT EXISTS SysConfig (Key TEXT, Value TEXT);
CREATE TABLE IF NOT EXISTS CarPool (ID INTEGER, Name TEXT, UserID INTEGER, RouteID INTEGER, CarID INTEGER, PoolType TEXT, LeaveTime TEXT, TimeRange INTEGER, AddrRange INTEGER, Carries INTEGER, Price INTEGER, CommonUse INTEGER, WhatCar TEXT, Validity INTEGER, LeaveTimeStr TEXT);
CREATE TABLE IF NOT EXISTS Route (ID INTEGER, Name TEXT, UserID INTEGER, CommonUse INTEGER);
CREATE TABLE IF NOT EXISTS Point (ID INTEGER, Name TEXT, Address TEXT, LatitudeE6 INTEGER, LongitudeE6 INTEGER, Weight INTEGER, RouteID INTEGER, UserID INTEGER, CommonUse INTEGER);
CREATE TABLE IF NOT EXISTS Versions (ID INTEGER, Name TEXT, Version TEXT, Type TEXT, UpdateDesc TEXT, UpdateTime TEXT, Size TEXT, Url TEXT, IsForce INTEGER, Amount INTEGER, Info TEXT);
