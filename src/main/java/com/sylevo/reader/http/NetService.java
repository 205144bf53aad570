/*
 * Wraps the reader's network calls: one API endpoint path queried with action parameters, plus
 * plain file downloads. A single instance, built on the first getInstance call, holds two Apache
 * HttpClient objects that share timeout, protocol and retry settings but each have their own
 * connection manager. When useLocalServer is set, each request goes through a fixed proxy host
 * with the real host in an x-online-host header and runs on altHttpClient; otherwise it goes
 * straight to the configured server on httpClient. GET calls decode a 200 response with the
 * matching message type's parseFrom, mostly over gzip, while POST calls write their body through
 * an EntityTemplate producer and read one or a few status bytes. Errors are logged and turned into
 * null, false or a fixed int, and every call releases its stream and entity in finally.
 */
package com.sylevo.reader.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.sylevo.reader.model.UserInfo;
import com.sylevo.reader.proto.BookComments;
import com.sylevo.reader.proto.BookDetails;
import com.sylevo.reader.proto.Catalog;
import com.sylevo.reader.proto.SlideList;
import com.sylevo.reader.proto.ChapterInfo;
import com.sylevo.reader.proto.BookList;
import com.sylevo.reader.proto.ShelfPage;
import com.sylevo.reader.proto.VersionInfo;
import com.sylevo.reader.storage.FileUtil;
import com.sylevo.reader.util.TextUtils;
import com.pages.proto.EntryList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class NetService {

	/**
	 * Set to 6 only while downloadFileWithProgress runs and put back to 0 in its finally block, so
	 * at all other times it reads 0.
	 */
	int retryLimit = 0;
	/**
	 * Created on the first getInstance call; every later call returns this same object.
	 */
	static NetService instance = null;
	private HttpRequestRetryHandler retryHandler;
	private DefaultHttpClient httpClient;
	/**
	 * Used in place of httpClient for every request made while useLocalServer is true.
	 */
	private DefaultHttpClient altHttpClient;
	/**
	 * Chooses both the URL form (proxy host plus x-online-host header, or direct server) and the
	 * client that runs each request.
	 */
	private boolean useLocalServer;
	/**
	 * Static connection settings passed to both clients; they are built only inside the first
	 * getInstance call.
	 */
	private static HttpParams connParams;
	private static HttpParams protocolParams;
	/**
	 * Starts false, so checkNetworkAvailable reports no network until setNetworkAvailable(true)
	 * has been called.
	 */
	private boolean networkAvailable;

	/**
	 * The first call builds the params, the retry handler, both connection managers and both
	 * clients; later calls skip all of that and return the cached instance.
	 */
	public static NetService getInstance() {
		if (instance == null) {
			instance = new NetService();
			connParams = new BasicHttpParams();
			
			// 15 * 1000 ms gives a 15-second limit on opening a connection; the next line sets the
			// same 15 seconds for waiting on data from the socket.
			HttpConnectionParams.setConnectionTimeout(connParams,
					15 * 1000);

			HttpConnectionParams.setSoTimeout(connParams, 15 * 1000);
			HttpConnectionParams.setSocketBufferSize(connParams, 8192);
			HttpConnectionParams.setTcpNoDelay(connParams, true);

			protocolParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(protocolParams, HttpVersion.HTTP_1_1);
			// Sets GBK as the default content charset for entities the client encodes.
			HttpProtocolParams.setContentCharset(protocolParams, "GBK");
			// POST requests send Expect: 100-continue and wait for the server's go-ahead before
			// writing their body.
			HttpProtocolParams.setUseExpectContinue(protocolParams, true);

			instance.retryHandler = new RequestRetryHandler();
			// Only plain http on port 80 is registered, so every URL these clients run must use
			// the http scheme.
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager clientConnectionManager;
			clientConnectionManager = new ThreadSafeClientConnManager(
					protocolParams, schemeRegistry);
			instance.httpClient = new DefaultHttpClient(clientConnectionManager,
					connParams);
			instance.httpClient.setHttpRequestRetryHandler(instance.retryHandler);
			// A second registry and manager give altHttpClient its own connection pool, so proxy
			// and direct connections are never mixed.
			schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http",
				PlainSocketFactory.getSocketFactory(), 80));
			clientConnectionManager = new ThreadSafeClientConnManager(protocolParams
				, schemeRegistry);
			instance.altHttpClient = new DefaultHttpClient(clientConnectionManager, connParams);
			instance.altHttpClient.setHttpRequestRetryHandler(instance.retryHandler);
			
		}
		return instance;
	}

	/**
	 * Streams the body of urlStr into savePath and reports progress as a fraction between 0 and 1.
	 * It returns true only when the status is 200 and the whole stream was copied; any other
	 * status or any exception gives false.
	 */
	public final boolean downloadFileWithProgress(HttpGet get, String urlStr,
			File savePath, ProgressListener listener) {
		URI url = URI.create(urlStr);
		if (useLocalServer) {
			if (url.getPort() != -1) {
				get.addHeader("x-online-host", 
						url.getHost() + ":" + url.getPort());
			} else {
				get.addHeader("x-online-host", url.getHost());
			}
			url = URI.create("http://10.0.0.172"
					+ url.getRawPath() + (url.getRawQuery() == null ? "" : "?" + url.getRawQuery()));
		}
		get.setURI(url);
		InputStream input = null;
		FileOutputStream out = null;
		HttpEntity httpentity = null;
		// Raised only for this download; the finally block sets it back to 0 whether the call
		// succeeds or fails.
		retryLimit = 6;
		try {
			HttpResponse response;
			// Every request method picks its client the same way: altHttpClient in proxy mode,
			// httpClient otherwise.
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				// getContentLength returns -1 when the server sends no length; in that case the
				// listener is never called.
				long totalLength = httpentity.getContentLength();
				input = httpentity.getContent();
				out = new FileOutputStream(savePath);
				byte[] buffer = TextUtils.obtainByteBuffer();
				int count;
				int downloadedLength = 0;
				while ((count = input.read(buffer)) != -1) {
					downloadedLength += count;
					if (totalLength > 0) {
						// Example: after 4096 of 16384 bytes the listener receives 0.25. The call
						// comes before the chunk is written to the file.
						listener.onProgress((float) downloadedLength / totalLength);
					}
					out.write(buffer, 0, count);
				}
				// Returning from inside try still runs the finally block, so the streams and the
				// entity are released on success too.
				return true;
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() + " !!!!!!! download bitmap error");
		} finally {
			FileUtil.closeQuietly(input);
			FileUtil.closeQuietly(out);
			closeEntity(httpentity);
			retryLimit = 0;
		}
		return false;
	}

	/**
	 * requestUri is a query string beginning with "?" that is appended to the endpoint path. The
	 * server comes from the sylevo.server system property, read again on every call and falling
	 * back to a built-in default.
	 */
	private void setRequestUri(HttpGet get, String requestUri) {
		// through the proxy the real host goes in the x-online-host header
		if (useLocalServer) {
			get.setURI(URI.create("http://10.0.0.172/nonsess/api.jsp"
					+ requestUri));
			get.addHeader("x-online-host", System.getProperty("sylevo.server", "api.reader.example:8089"));
		} else {
			get.setURI(URI.create("http://" + System.getProperty("sylevo.server", "api.reader.example:8089") + "/nonsess/api.jsp"
				+ requestUri));
		}
	}

	/**
	 * consumeContent reads the rest of the body so the connection can go back to its manager for
	 * reuse; an IOException here is only logged and never thrown.
	 */
	private static void closeEntity(HttpEntity entity) {
		try {
			if (entity != null) {
				entity.consumeContent();
			}
		} catch (IOException e) {
			Log.e("ERROR", "close entity ERROR: " + e.getMessage());
		}
	}
	/**
	 * Builds a POST to the endpoint with the given query string. setHeader replaces any existing
	 * x-online-host value on the new request.
	 */
	private HttpPost newPost(String str) {
		HttpPost httpPost;
		if (useLocalServer) {
			httpPost = new HttpPost("http://10.0.0.172/nonsess/api.jsp"
				+ str);
			httpPost.setHeader("x-online-host", System.getProperty("sylevo.server", "api.reader.example:8089"));
		} else {
			httpPost = new HttpPost("http://" + System.getProperty("sylevo.server", "api.reader.example:8089") + "/nonsess/api.jsp"
				+ str);
		}
		return httpPost; 
	}

	/**
	 * Same as newPost but for GET; used by the methods that make their own request object instead
	 * of taking one from the caller.
	 */
	private HttpGet newGet(String str) {
		HttpGet get;
		if (useLocalServer) {
			get = new HttpGet("http://10.0.0.172/nonsess/api.jsp"
				+ str);
			get.setHeader("x-online-host", System.getProperty("sylevo.server", "api.reader.example:8089"));
		} else {
			get = new HttpGet("http://" + System.getProperty("sylevo.server", "api.reader.example:8089") + "/nonsess/api.jsp"
				+ str);
		}
		return get;
	}
	/**
	 * Makes one attempt and returns the parsed list, or null on a non-200 status or any exception;
	 * loadHomeScreenItems adds the retries.
	 */
	private EntryList getHomeScreenItems() {
		EntryList itemList = null;
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			HttpGet get = newGet("?action=get_home_screen_book_items");
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				itemList = EntryList.parseFrom(gzinput);
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() + " get_home_screen_book_items error");
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return itemList;
	}
	
	/**
	 * Tries up to retry times, but always at least once. After the k-th failure it sleeps 500 ms
	 * only when k > 3 and attempts remain. Example with retry = 5: attempts 1 to 4 fail, with a
	 * pause only after the fourth, and the fifth is the last one.
	 */
	public final EntryList loadHomeScreenItems(Context context, int retry) {
		int left = retry;
		EntryList list;
		do {
			list = getHomeScreenItems();
			// --left runs only when list is null, so left counts the attempts that remain.
			if ((list != null) || (--left <= 0)) {
				break;
			}
			if ((retry - left) > 3) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		} while (true);
		// The timestamp and the cache file are written only on success; a failed load leaves the
		// earlier ones in place.
		if (list != null) {
			SharedPreferences.Editor editor; 
			editor = context.getSharedPreferences("sylevo", Context.MODE_PRIVATE).edit();
			editor.putLong("home_screen_data_last_update_time", System.currentTimeMillis());
			// commit writes the preference to disk before it returns.
			editor.commit();
			File f = FileUtil.getFile("Cache/Others/",
					"home_screen_book_items.dat");
			GZIPOutputStream out = null;
			try {
				// The cache file is overwritten in gzip form on each success. A write error is
				// only logged, and the freshly loaded list is still returned.
				out = new GZIPOutputStream(new FileOutputStream(f));
				list.writeTo(out);
			} catch (IOException e) {
				FileUtil.logError(e.getMessage());
			} finally {
				FileUtil.closeQuietly(out);
			}
		}
		return list;
	}

	/**
	 * Asks for page page of category with a fixed page size of 20, sorted by orderBy. Example
	 * query: ?action=get_book_list_items&cat_id=3&page_no=1&page_size=20&sort=0.
	 */
	public final BookList getBookList(HttpGet get, int category, int page,
			int orderBy) {
		BookList list = null;
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			StringBuffer buffer = TextUtils.obtainStringBuffer();
			buffer.append("?action=get_book_list_items&cat_id=").append(category)
			.append("&page_no=").append(page).append("&page_size=")
			.append(20).append("&sort=").append(orderBy);
			setRequestUri(get, buffer.toString());
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			// A body of 5 bytes or fewer, or one with no declared length (-1), is not parsed, and
			// the method returns null.
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					&& (httpentity.getContentLength() > 5)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				list = BookList.parseFrom(gzinput);
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() == null ? "error" : e.getMessage());
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return list;
	}

	/**
	 * page is sent as start_item_idx with a count of 20. The keyword is URL-encoded as UTF-8, so
	 * for example a space becomes "+".
	 */
	public final ShelfPage searchBooks(HttpGet get, String keywords,
			int searchType, int page) {
		ShelfPage results = null;
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			StringBuffer buffer = TextUtils.obtainStringBuffer();
			// URLEncoder.encode throws on a null keyword; the catch below turns that into a null
			// result.
			buffer.append("?action=search&start_item_idx=").append(page)
					.append("&item_count=")
					.append(20).append("&search_type=")
					.append(searchType).append("&keyword=")
					.append(URLEncoder.encode(keywords, "utf-8"));
			setRequestUri(get, buffer.toString());
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				results = ShelfPage.parseFrom(gzinput);
			}
		} catch (Exception e) {
			Log.e("SEARCH result ERROR", "ERROR: " + e.getMessage());
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return results;
	}

	/**
	 * page and pageSize are sent as start_item_idx and item_count, and display is sent as
	 * last_chap_char_offset.
	 */
	public final Catalog getBookCatalog(HttpGet get, int bookId, int page,
			int pageSize, int display) {
		Catalog catalog = null;
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			StringBuffer buffer = TextUtils.obtainStringBuffer();
			buffer.append("?action=get_book_catalog&book_id=").append(bookId)
			.append("&start_item_idx=").append(page).append("&item_count=")
			.append(pageSize).append("&last_chap_char_offset=").append(display);
			setRequestUri(get, buffer.toString());
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				catalog = Catalog.parseFrom(gzinput);
			}
		} catch (Exception e) {
			Log.e("BOOKCATALOG ERROR", "ERROR: " + e.getMessage());
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return catalog;
	}

	/**
	 * Returns the parsed details straight from inside try. A non-200 status, a body of 10 bytes or
	 * fewer, an unknown length or any exception gives null.
	 */
	public final BookDetails getBookDetail(HttpGet get, int bookId) {
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			StringBuffer buffer = TextUtils.obtainStringBuffer();
			buffer.append("?action=get_book_detail&book_id=").append(bookId);
			setRequestUri(get, buffer.toString());
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					&& (httpentity.getContentLength() > 10)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				return BookDetails.parseFrom(gzinput);
			}
		} catch (IOException e) {
			Log.e("NetService", "loadBookDetail error: IOException "
					+ e.getMessage() + ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "loadBookDetail error: " + e.getMessage());
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return null;
	}

	/**
	 * Requests one page of comments with a fixed page size of 50.
	 */
	public final BookComments getBookComments(HttpGet get, int bookId, int page) {
		BookComments comments = null;
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			StringBuffer buffer = TextUtils.obtainStringBuffer();
			buffer.append("?action=get_book_comments&book_id=").append(bookId)
			.append("&page_no=").append(page).append("&page_size=")
			.append(50);
			setRequestUri(get, buffer.toString());
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				comments = BookComments.parseFrom(gzinput);
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() == null ? "error" : e.getMessage());
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return comments;
	}

	/**
	 * cacheVersion is sent as account_id and preloadChapIdxs as did, and each is left out of the
	 * query when null. checkUpdate becomes ask=1 or ask=0.
	 */
	public final ChapterInfo getBookChapter(HttpGet get, int bookId,
			int chapterId, String cacheVersion, String preloadChapIdxs, boolean checkUpdate, int pkgId) {
		ChapterInfo chapterInfo = null;
		GZIPInputStream gzinput = null;
		HttpEntity httpentity = null;
		try {
			StringBuilder builder = TextUtils.obtainStringBuilder();
			builder.append("?action=get_book_chapter&book_id=")
			.append(bookId).append("&chapter_id=")
			.append(chapterId);
			if (cacheVersion != null)
				builder.append("&account_id=").append(cacheVersion);
			if (preloadChapIdxs != null) {
				builder.append("&did=").append(preloadChapIdxs);
			}
			builder.append("&ask=").append(checkUpdate ? 1 : 0);
			builder.append("&pkg_id=").append(pkgId).toString();
			HttpResponse response;
			// The URI is set on the caller's request here, before the client is chosen and the
			// request is run.
			setRequestUri(get, builder.toString());
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				gzinput = new GZIPInputStream(httpentity.getContent());
				chapterInfo = ChapterInfo.parseFrom(gzinput);
			}
		} catch (Exception e) {
			Log.e("NetService", "loadchapter content error" + e.getMessage());
		} finally {
			FileUtil.closeQuietly(gzinput);
			closeEntity(httpentity);
		}
		return chapterInfo;
	}

	/**
	 * Builds its own GET through newGet, so the caller passes no request object.
	 */
	public final SlideList getSlideShow() {
		SlideList chapterIndex = null;
		GZIPInputStream gzipInputStream = null;
		HttpEntity httpentity = null;
		try {
			HttpGet get = newGet("?action=get_slide_show_rec");

			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				gzipInputStream = new GZIPInputStream(httpentity.getContent());
				chapterIndex = SlideList.parseFrom(gzipInputStream);
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() + " get slide show error");
		} finally {
			FileUtil.closeQuietly(gzipInputStream);
			closeEntity(httpentity);
		}
		return chapterIndex;
	}

	/**
	 * Sends the installed version and package id. Unlike the other GET calls, the body is parsed
	 * as-is, without gzip decoding.
	 */
	public final VersionInfo getVersionInfo(int localVer, int pkgId) {
		VersionInfo verInfo = null;
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpGet get = newGet("?action=get_apk_version_info&local_version="
					+ localVer + "&pkg_id=" + pkgId);
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				verInfo = VersionInfo.parseFrom(input);
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() + " get version number.");
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return verInfo;
	}

	/**
	 * Same download as downloadFileWithProgress without progress reporting and without touching
	 * retryLimit. A 200 with a declared length of 0 returns false and never creates savePath,
	 * while an unknown length (-1) is accepted.
	 */
	public final boolean downloadFile(HttpGet get, String urlStr, File savePath) {
		URI url = URI.create(urlStr);
		if (useLocalServer) {
			if (url.getPort() != -1) {
				get.addHeader("x-online-host", 
						url.getHost() + ":" + url.getPort());

			} else {
				get.addHeader("x-online-host", url.getHost());
			}
			url = URI.create("http://10.0.0.172"
				+ url.getRawPath() + (url.getRawQuery() == null ? "" : "?" + url.getRawQuery()));
		}
		get.setURI(url);
		InputStream input = null;
		FileOutputStream output = null;
		HttpEntity httpentity = null;
		try {
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(get);
			} else {
				response = httpClient.execute(get);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					&& ((httpentity.getContentLength() == -1) || (httpentity
							.getContentLength() > 0))) {
				input = httpentity.getContent();
				output = new FileOutputStream(savePath);
				byte[] buffer = TextUtils.obtainByteBuffer();
				int length;
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
				return true;
			}
		} catch (Exception e) {
			Log.e("NetService", e.getMessage() + " !!!!!!! download bitmap error");
		} finally {
			FileUtil.closeQuietly(input);
			FileUtil.closeQuietly(output);
			closeEntity(httpentity);
		}
		return false;
	}

	/**
	 * Posts a body written by IntPacketWriter and returns the first response byte as a signed
	 * value. An empty body reads -1, which stays -1 after the cast, and a non-200 status or any
	 * error gives 0.
	 */
	public final int checkIn(String packageId) {
		HttpEntity httpentity = null;
		InputStream input = null;
		try {
			HttpPost httpPost = newPost("?action=checkin");
			
			AbstractHttpEntity strpairs = new EntityTemplate(new IntPacketWriter(this, packageId));
			
			httpPost.setEntity(strpairs);

			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				return (byte) input.read();
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage()
					+ ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "stat error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return 0;
	}

	/**
	 * Returns 1 when the first response byte is 1, 2 on any exception, and 0 on a non-200 status
	 * or any other first byte. The query flag f shows whether the user was already logged in.
	 */
	public final int syncUserData(UserInfo user) {
		HttpEntity httpentity = null;
		InputStream input = null;
		try {
			HttpPost httpPost = newPost("?action=sync"
				+ (user.login ? "&f=1" : "&f=0"));
			
			AbstractHttpEntity strpairs = new EntityTemplate(new StringPairProducer(this, user));
			
			httpPost.setEntity(strpairs);

			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				if (input.read() == 1) {
					// Four bytes are read least significant first: bytes 0x10, 0x27, 0, 0 give
					// 0x2710 = 10000.
					user.guoli = input.read() | (input.read() << 8)
							| (input.read() << 16) | (input.read() << 24); 
					// The profile fields follow only for a user who was not logged in yet; login
					// is set to true before they are parsed.
					if (!user.login) {
						user.login = true;
						byte[] buffer = TextUtils.obtainByteBuffer();
						// A two-byte little-endian length is followed by the phone bytes. read may
						// return fewer bytes than asked for, so the string uses the count actually
						// read.
						int length = input.read() | (input.read() << 8);
						length = input.read(buffer, 0, length);
						user.phone = new String(buffer, 0, length, "utf-8");
						// The nickname is a four-byte little-endian number turned into its decimal
						// text, so bytes 5, 0, 0, 0 give "5".
						user.nickname = String.valueOf(
								input.read() | (input.read() << 8)
								| (input.read() << 16) | (input.read() << 24));
						// The avatar string is always built from the first 11 buffer bytes,
						// whatever count this read returns.
						input.read(buffer, 0, 11);
						user.avatarUrl = new String(buffer, 0, 11
								, "utf-8");
						// The session id takes at most 25 bytes, and its length is the count
						// actually read.
						length = input.read(buffer, 0, 25);
						user.sid = new String(buffer, 0, length, "utf-8");
					}
					return 1;
				}
			}
		} catch (IOException e) {
			Log.e("NetService", "login error: IOException "
					+ e.getMessage() + ", " + e.getClass().toString());
			return 2;
		} catch (Exception e) {
			Log.e("NetService", "loadBookDetail error: " + e.getMessage());
			return 2;
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return 0;
	}
	
	/**
	 * The body is written by FeedbackBodyWriter. The result is true only for a 200 whose first
	 * byte is 1.
	 */
	public final boolean addFeedback(String systemRom, String versionId,
			String feedback) {
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpPost httpPost = newPost("?action=add_feedback");
			
			AbstractHttpEntity strpairs = new EntityTemplate(new FeedbackBodyWriter(this, systemRom, versionId
					, feedback));
			
			httpPost.setEntity(strpairs);
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				return input.read() == 1;
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage()
					+ ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "add feedback error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return false;
	}

	/**
	 * deviceType goes into the query as pkg_id, and the card, phone and profile fields go into the
	 * body through PacketWriter. The result is true only when the first response byte is 1.
	 */
	public final boolean recharge(String cardNo, int deviceType,
			String password, String phoneNo, byte age, byte gender) {
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpPost httpPost = newPost("?action=recharge&pkg_id=" + deviceType);
			
			AbstractHttpEntity strpairs = new EntityTemplate(
					new PacketWriter(this, cardNo, password, phoneNo, age, gender));
			
			httpPost.setEntity(strpairs);
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				return input.read() == 1;
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage()
					+ ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "loadBookDetail error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return false;
	}

	/**
	 * Returns -2 on a non-200 status or any error. If the first byte is not 1, that byte is
	 * returned as a signed value, so an empty body gives -1.
	 */
	public final int chargeVip(String cardNO, int packageId, int monthCount,
			int pkgId) {
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpPost httpPost = newPost("?action=charge_vip&pkg_id=" + pkgId);
			AbstractHttpEntity strpairs = new EntityTemplate(
					new IntPairProducer(this, cardNO, packageId, monthCount));
			httpPost.setEntity(strpairs);
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				byte b = (byte) input.read();
				if (b == 1) {
					// On success three little-endian bytes fill the low 24 bits and a fourth byte
					// fills the top 8. Example: 1, 0x10, 0, 0, 2 gives 16 | (2 << 24) = 33554448.
					int endIndex = input.read() | (input.read() << 8)
							| (input.read() << 16);
					int feeParam = input.read();
					return endIndex | (feeParam << 24);
				} else {
					return b;
				}
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage()
					+ ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "loadBookDetail error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return -2;
	}

	/**
	 * package_id goes into the query and pid into the body. The result is the first response byte
	 * as a signed value, with 0 for a non-200 status or an error, so a server reply of 0 looks the
	 * same as a failure.
	 */
	public final int registerPackage(String pid, int package_id) {
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpPost httpPost = newPost("?action=register&pkg_id=" + package_id);
			AbstractHttpEntity strpairs = new EntityTemplate(new TextBodyWriter(this, pid));
			httpPost.setEntity(strpairs);
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				return (byte) input.read();
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage()
					+ ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "stat error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return 0;
	}

	/**
	 * The body is written by StatBodyWriter; the result is true only when the first response byte
	 * is 1.
	 */
	public final boolean recordStat(String pid, String deviceNo,
			int slideshowId, int commentCount) {
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpPost httpPost = newPost("?action=stat");
			AbstractHttpEntity strpairs = new EntityTemplate(
					new StatBodyWriter(this, pid, deviceNo, slideshowId, commentCount));
			httpPost.setEntity(strpairs);
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				return input.read() == 1;
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage()
					+ ", " + e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "stat error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return false;
	}

	/**
	 * The body carries the book id, card number and message. The result is the first response byte
	 * as a signed value, or 0 when the request fails.
	 */
	public final int addBookComment(int bookId, String cardNo, String message) {
		InputStream input = null;
		HttpEntity httpentity = null;
		try {
			HttpPost httpPost = newPost("?action=add_book_comment");
			AbstractHttpEntity strpairs = new EntityTemplate(
					new CommentBodyWriter(this, bookId, cardNo, message));
			
			httpPost.setEntity(strpairs);
			
			HttpResponse response;
			if (useLocalServer) {
				response = altHttpClient.execute(httpPost);
			} else {
				response = httpClient.execute(httpPost);
			}
			httpentity = response.getEntity();
			if ((response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				input = httpentity.getContent();
				return (byte) input.read();
			}
		} catch (IOException e) {
			Log.e("NetService", "IOException " + e.getMessage() + ", "
					+ e.getClass().toString());
		} catch (Exception e) {
			Log.e("NetService", "add bookcomment error: " + e.getMessage());
		} finally {
			closeEntity(httpentity);
			FileUtil.closeQuietly(input);
		}
		return 0;
	}

	/**
	 * The write is synchronized, but checkNetworkAvailable reads the field without the lock.
	 */
	public synchronized final void setNetworkAvailable(boolean available) {
		networkAvailable = available;
	}
	
	/**
	 * With showTips set, a short Toast is shown before false is returned; Toast.makeText needs a
	 * thread with a Looper, which is normally the main thread.
	 */
	public final boolean checkNetworkAvailable(Context context, boolean showTips) {
		if (!networkAvailable) {
			if (showTips) {
				Toast.makeText(context, "网络已关闭,请打开网络后重试.",
						Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Affects only requests built after the change, because the request methods read the flag both
	 * when building the URL and when choosing a client.
	 */
	public synchronized final void setUseLocalServer(boolean useLocal) {
		useLocalServer = useLocal;
	}
}
