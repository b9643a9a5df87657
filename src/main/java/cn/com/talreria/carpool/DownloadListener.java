package cn.com.talreria.carpool;

/**
 * 下载器监听接口
 */
public interface DownloadListener {
}
