package com.brisaro.common.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brisaro.common.CommonApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One HTTP call to the platform, run on the application's OkHttp client. Parameters go in the
 * query string of a GET and in a form body of a POST. The body is kept as bytes, so it can be read
 * as text, as an image or as a stream.
 */
public class RestClient {

	public enum RequestMethod {
		GET, POST
	}

	private final String			url;
	private final List <String []>	params			= new ArrayList <> ();

	private int						responseCode;
	private byte []					body;

	public RestClient (String url) {
		this.url = url;
	}

	/**
	 * A parameter without a value is not sent.
	 */
	public void			AddParam (String name, String value) {
							if (value != null) {
								params.add (new String [] { name, value });
							}
						}

	/**
	 * The address with every parameter in its query string.
	 */
	public String		getUrlWithParams () {
							HttpUrl.Builder builder = HttpUrl.get (url).newBuilder ();
							for (String [] param : params) {
								builder.addQueryParameter (param [0], param [1]);
							}
							return builder.build ().toString ();
						}

	public void			Execute (RequestMethod method, int timeout) throws IOException {
							Request.Builder request = new Request.Builder ();
							if (method == RequestMethod.GET) {
								request.url (getUrlWithParams ());
							} else {
								FormBody.Builder form = new FormBody.Builder ();
								for (String [] param : params) {
									form.add (param [0], param [1]);
								}
								request.url (url).post (form.build ());
							}
							OkHttpClient client = CommonApplication.getInstance ().getHttpClient ().newBuilder ()
									.connectTimeout (timeout, TimeUnit.MILLISECONDS)
									.readTimeout (timeout, TimeUnit.MILLISECONDS)
									.build ();
							try (Response response = client.newCall (request.build ()).execute ()) {
								responseCode = response.code ();
								ResponseBody responseBody = response.body ();
								body = responseBody == null ? null : responseBody.bytes ();
							}
						}

	public int			getResponseCode () {
							return responseCode;
						}

	public String		getResponse () {
							return body == null ? null : new String (body, StandardCharsets.UTF_8);
						}

	public Bitmap		getBitmap () {
							return body == null ? null : BitmapFactory.decodeByteArray (body, 0, body.length);
						}

	public InputStream	getInputStream () {
							return body == null ? null : new ByteArrayInputStream (body);
						}
}
