package com.valnora.geographyhd.util;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * 网络请求客户端：设置连接超时和读取超时，设置了系统属性 http.proxyHost 时经由该代理访问
 */
public class MyHttpClient {

	/**
	 * Only the http scheme is registered: the app's hosts are all http, and the SSL classes of
	 * httpclient clash with the old org.apache.http.conn.ssl classes that Android still carries.
	 */
	public static HttpClient getHttpClient(int connectTimeoutMs, int socketTimeoutMs) {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(connectTimeoutMs)
				.setSocketTimeout(socketTimeoutMs).build();
		HttpClientBuilder builder = HttpClientBuilder.create()
				.setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory> create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory())
								.build()))
				.setDefaultRequestConfig(config);
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && !"".equals(proxyHost)) {
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			builder.setProxy(new HttpHost(proxyHost, proxyPort));
		}
		return builder.build();
	}
}
