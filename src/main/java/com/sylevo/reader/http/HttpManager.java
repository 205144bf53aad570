/*
 * Sends form-encoded POST requests through one shared HTTP client and tracks network state on the
 * same instance. getInstance builds the client once. It gets fixed timeouts, a retry handler, and
 * a thread-safe connection pool that only knows plain http on port 80. checkConnection reads the
 * active network and records two things: whether it is connected, and whether it is a mobile
 * network whose extra info names one of two APN constants. It shows a toast when offline. post
 * reads that proxied flag, so checkConnection must run first for requests to be routed through the
 * gateway; until then post sends straight to the given URL.
 */
package com.sylevo.reader.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.util.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * An HTTP connection manager.
 * 
 */
public final class HttpManager {

	/**
	 * Single shared manager, created on the first getInstance call and never cleared here.
	 */
	private static HttpManager instance = null;
	
	/**
	 * Written by checkConnection and read by post; both start false, so post sends directly until
	 * a check marks the network as proxied.
	 */
	private boolean proxied, connected;
	private HttpRequestRetryHandler retryHandler;
	/**
	 * One client reused by every post call; a pooled connection is handed back only after its
	 * response entity has been consumed.
	 */
	private DefaultHttpClient client;
	
	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
			final BasicHttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts of 15 seconds each; a stalled read throws
			// SocketTimeoutException, which RetryHandler treats as retryable.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
			HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 4);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			final BasicHttpParams protocolParams = new BasicHttpParams();
	        protocolParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        protocolParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
	        // HTTP/1.1 with Expect: 100-continue, so the client waits for the server's go-ahead
	        // before it sends the request body.
	        protocolParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, true);
	        instance.retryHandler = new RetryHandler();
			final SchemeRegistry schemeRegistry = new SchemeRegistry();
	    	// Only plain http on port 80 is registered, so an https URL fails inside execute and
	    	// post returns null.
	    	schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(protocolParams, schemeRegistry);
			instance.client = new DefaultHttpClient(connectionManager, httpParams);
			// Network-level failures are resent according to RetryHandler, which allows execution
			// counts up to 3.
			instance.client.setHttpRequestRetryHandler(instance.retryHandler);
		}
		return instance;
	}
	
	/**
	 * Post data and retrieve the response body as string.
	 * 
	 * @param post The HTTP Post request.
	 * @param url The URL of interest.
	 * @param data The data to post.
	 * 
	 * @return The response body.
	 */
	public final String post(HttpPost post, String url, String data) {
		String responseBody = null;
		InputStream input = null;
		HttpEntity resEntity = null;
		try {
			Matcher matcher;
			// The matcher is built only when proxied is true; the gateway address replaces the
			// first authority, and the removed host travels in the header instead.
			if (this.proxied && (matcher = HOST_PATTERN.matcher(url)).find()) {
				// Route through the WAP gateway and pass the original host in a header.
				final String host = matcher.group(1);
				post.setURI(URI.create(matcher.replaceFirst("//10.0.0.172")));
				post.setHeader("x-online-host", host);
			} else {
				post.setURI(URI.create(url));
			}
			// setHeader replaces any earlier value of the same name, so one HttpPost object can be
			// passed in again for later calls.
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setHeader("Charset", "utf-8");
			// post does no encoding of its own; data is sent exactly as given, as UTF-8 bytes.
			post.setEntity(new StringEntity(data, "utf-8"));
			HttpResponse response = this.client.execute(post);
			resEntity = response.getEntity();
			// Any status other than 200 leaves responseBody null, the same result as a thrown
			// exception, so callers cannot tell the two apart.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				input = resEntity.getContent();
				final ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
				// Per-thread 8 KiB buffer that is not cleared between uses, which is why only the
				// first index bytes of each read are copied.
				final byte[] buffer = TextUtils.obtainByteBuffer();
				for (int index = -1; (index = input.read(buffer)) != -1; ) {
					bos.write(buffer, 0, index);
				}
				final byte[] content = bos.toByteArray();
				responseBody = new String(content, "utf-8");
			}
        } catch (Exception ex) {
        	// Failures are only logged and the method falls through to return null; the exception
        	// message itself may be null.
        	Log.e("GeneralNetService", ex.getMessage() + " doPost error");
        } finally {
        	FileUtil.closeQuietly(input);
        	// Consuming the entity releases the pooled connection for reuse; consumeQuietly skips
        	// a null entity, which is the case when execute failed.
        	consumeQuietly(resEntity);
        }
        return responseBody;
	}

	/**
	 * Consume entity content quietly.
	 */
	private static void consumeQuietly(HttpEntity entity) {
		// Reads and discards any remaining content; an IOException here is logged and dropped so
		// it cannot replace the result of post.
		try {
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (IOException ioe) {
			Log.e("ERROR", "close entity ERROR: " + ioe.getMessage());
		}
	}

	/**
	 * Checks whether there is an active network connected.
	 * 
	 * @param context The caller context.
	 * @return true if there is an active network connected, and false otherwise.
	 * 
	 */
	public final boolean checkConnection(Context context) {
		// The result mirrors the connected flag as it stands after this check.
		boolean ok = true;
		final ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			// Only a network that is neither connected nor roaming clears connected; any other
			// active network, roaming included, sets it.
			if (!info.isConnected() && !info.isRoaming()) {
				if (this.connected) {
					this.connected = false;
				}
			} else {
				if (!this.connected) {
					this.connected = true;
				}
				// The proxied flag is set only on a mobile network whose extra info equals one of
				// the two APN names exactly; equals is case-sensitive, so an upper-case name does
				// not match.
				if (info.getType() == ConnectivityManager.TYPE_MOBILE
						&& (CMWAP_APN.equals(info.getExtraInfo()) || UNIWAP_APN.equals(info.getExtraInfo()))) {
					if (!this.proxied) {
						this.proxied = true;
					}
				} else if (this.proxied) {
					this.proxied = false;
				}
			}
		} else if (this.connected) {
			this.connected = false;
		}
		// Toast needs a thread with a Looper, so this method should be called from the UI thread.
		if (!this.connected) {
			Toast.makeText(context, "\u7f51\u7edc\u5df2\u5173\u95ed,\u8bf7\u6253\u5f00\u7f51\u7edc\u540e\u91cd\u8bd5.", Toast.LENGTH_SHORT).show();
			ok = false;
		}
		return ok;
	}
	
	private static final Pattern HOST_PATTERN = Pattern.compile("//([^/]+)");
	
	/**
	 * Compared with the active network's extra info in checkConnection.
	 */
	private static String CMWAP_APN = "cmwap";
	private static String UNIWAP_APN = "uniwap";
}
