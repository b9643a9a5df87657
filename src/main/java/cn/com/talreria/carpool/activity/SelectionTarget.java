/*
 * Empty marker interface that declares no methods.
 */
package cn.com.talreria.carpool.activity;

public interface SelectionTarget
{
}
