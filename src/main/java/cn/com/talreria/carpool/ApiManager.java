/*
 * Shared entry point that posts request XML through ApiClient and wraps the reply in an
 * ApiResponse. When the reply code is -100 it also starts a delayed login thread.
 */
package cn.com.talreria.carpool;

/**
 * API管理器
 */
public final class ApiManager {
  private static ApiManager instance = null;
  private ApiClient apiClient = null;
  
  private ApiManager() {
    apiClient = new ApiClient();
  }
  
  /**
   * 获取对象实例(单例)
   */
  public static ApiManager getInstance() {
    if(instance == null) {
      instance = new ApiManager();
    }
    return instance;
  }
  
  /**
   * 执行API请求
   */
  public final ApiResponse request(String xml) {
    ApiResponse response = new ApiResponse(apiClient.postRequest(xml));
    if(response.getResponseCode() == -100) {
      new RestartThread(this).start();
    }
    return response;
  } 
}
