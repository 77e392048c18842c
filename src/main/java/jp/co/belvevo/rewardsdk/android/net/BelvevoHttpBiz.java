/*
 * Fetches publisher and advertiser lists as XML over HTTP GET, parses them into Publisher and
 * Advertiser beans, reports installed advertisers, and opens an ad page in a web view.
 * getUUIDFromPublisher builds on getPublisherList, then queries one content provider per publisher
 * program code until one returns a uuid row. Every network call goes through doGetRequest, which
 * returns the response body stream or null. processPublisherData and processAdvertiserData turn
 * that stream into lists, using parseToPublisher and parseToAdvertiser for each matching element.
 */
package jp.co.belvevo.rewardsdk.android.net;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.belvevo.rewardsdk.android.bean.Advertiser;
import jp.co.belvevo.rewardsdk.android.bean.Publisher;
import jp.co.belvevo.rewardsdk.android.util.Log;
import jp.co.belvevo.rewardsdk.android.util.BelvevoRewardUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BelvevoHttpBiz {
	private static final String TAG = "jp.co.belvevo.rewardsdk.android";

	/**
	 * Supplied at construction and never replaced; used for the content resolver in
	 * getUUIDFromPublisher and handed to the web view helper in showAd.
	 */
	private Context mContext;

	public BelvevoHttpBiz(Context c) {
		mContext = c;
	}

	/*
	 * Get uuid info from other publisher Content Provider
	 */
	public String getUUIDFromPublisher(Param params) {
		Log.d(TAG, "-----get uuid from publisher's CP-----");
		// A null list means the request or the parse failed, and it is passed on as null. A
		// publisher list that is empty or yields no uuid instead ends in the empty string below.
		List<Publisher> publisherList = getPublisherList(params);
		if (publisherList == null)
			return null;
		
		Log.d(TAG, "publisher count is :" + publisherList.size());
		for (Publisher p : publisherList) {
			// Each publisher's program code is appended to a fixed authority prefix, so program
			// code "ABC" queries the authority ending in ".ABC", asking only for the uuid column.
			Uri uri = Uri.parse("content://jp.co.belvevo.android.reward."
					+ p.getProgramCode());
			String[] projection = { "uuid" };
			Cursor cursor = mContext.getContentResolver().query(uri,
					projection, null, null, null);
			// A null cursor means nothing answered for that authority, so the loop moves on to the
			// next publisher.
			if (cursor == null)
				continue;

			// Only the first row's first column is read, and the cursor is closed before
			// returning. The first publisher whose provider yields a row decides the result.
			if (cursor.moveToNext()) {
				String uuid = cursor.getString(0);
				cursor.close();
				return uuid;
			}

			cursor.close();
		}
		// 値を拾えずともnullを返してはいけない
		return "";
	}

	/*
	 * Http Get of the publisher list
	 */
	public List<Publisher> getPublisherList(Param params) {
		InputStream response = doGetRequest("https://list.reward-server.example/api/pub/?"
				+ params.toShortParamString());
		if (response == null) {
			Log.d("list_tag", "publisher_list: null");
			return null;
		}

		// Null here means parsing failed. A response with no Publisher elements gives an empty
		// list, which is logged and returned.
		List<Publisher> publisherList = processPublisherData(response);
		if (publisherList == null)
			return null;

		// Write log
		StringBuilder builder = new StringBuilder();
		// Joins program codes with commas and no separator after the last one, so codes A, B and C
		// log as "A,B,C".
		for (int i = 0; i < publisherList.size(); i++) {
			builder.append(publisherList.get(i).getProgramCode());
			if (i < publisherList.size() - 1)
				builder.append(",");
		}
		Log.d("list_tag", "publisher_list:" + builder);

		return publisherList;
	}

	/*
	 * Http Get of the advertiser list
	 */
	public List<Advertiser> getAdvertiserList(Param p, boolean withUA) {
		InputStream response = null;
		Log.d(TAG, "-----get advertisers-----");
		if (withUA) {
			response = doGetRequest("https://list.reward-server.example/api/cadv/?"
					+ p.toShortParamString());
		} else {
			response = doGetRequest("https://list.reward-server.example/api/cadv/?"
					+ p.toShortParamString());
		}
		// Null covers both transport errors and any status other than 200, since doGetRequest
		// turns both into null.
		if (response == null) {
			Log.d("list_tag", "advertiser_list: null");
			return null;
		}
		List<Advertiser> advertiserList = processAdvertiserData(response);
		if (advertiserList == null)
			return null;

		// Write log
		StringBuilder builder = new StringBuilder();
		// Each Advertiser is logged through its toString, joined with commas as in
		// getPublisherList.
		for (int i = 0; i < advertiserList.size(); i++) {
			builder.append(advertiserList.get(i).toString());
			if (i < advertiserList.size() - 1)
				builder.append(",");
		}
		Log.d("list_tag", "advertiser_list:" + builder);

		return advertiserList;
	}

	/*
	 * Http Get notice of installed advertisers; true if the last Result is OK
	 */
	public boolean advertiserNotice(Param p) {
		Log.d(TAG, "-----installed advertisers notice-----");

		// Unlike the list calls, this request carries the full toParamString query rather than the
		// short one.
		InputStream response = doGetRequest("https://reward-server.example/api/etyItl/?"
				+ p.toParamString());

		// Starts false, so any caught exception or a response without Result elements reports
		// failure.
		boolean res = false;
		try {
			Element root = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// If doGetRequest returned null, parse throws IllegalArgumentException, which is
			// caught below, so the method returns false.
			Document document = builder.parse(response);
			root = document.getDocumentElement();

			NodeList resultList = root.getElementsByTagName("Result");
			// Each Result overwrites res, so only the last element counts: "OK" followed by "NG"
			// gives false.
			for (int j = 0; j < resultList.getLength(); j++) {
				String text = resultList.item(j).getFirstChild().getNodeValue();
				res = text.equals("OK");
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public void showAd(ShowOfferParam sop, int adID) {
		// The page opened is the fixed base URL plus the query built by sop, together with adID.
		BelvevoRewardUtil.openURLWithWebView(mContext,
				"https://reward-server.example/", sop.toParamString(), adID);
	}

	/*
	 * Do get request
	 */
	private InputStream doGetRequest(String requestUrl) {
		Log.d(TAG, "Do get request: " + requestUrl);

		// A new client is built on every call, so no connection is shared between requests.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(requestUrl);

		// Set timeOut
		HttpParams httpParams = new BasicHttpParams();
		// Both the connect timeout and the socket read timeout are 10000 ms, i.e. ten seconds
		// each.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		httpClient.setParams(httpParams);

		try {
			HttpResponse response = httpClient.execute(httpGet);
			// Only status 200 returns the body stream, and the caller must read it. Any other
			// status is turned into an IOException, so it is logged like a network failure and
			// yields null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return response.getEntity().getContent();
			else
				throw new IOException();
		} catch (ClientProtocolException e) {
			Log.e(TAG, "doGetRequest failed:" + requestUrl, e);
		} catch (IOException e) {
			Log.e(TAG, "doGetRequest failed:" + requestUrl, e);
		} catch (Exception e) {
			Log.e(TAG, "doGetRequest failed:" + requestUrl, e);
		}
		return null;
	}

	/*
	 * Do post request
	 */
	private InputStream doPostRequest(String url, HashMap<String, String> params) {
		Log.d(TAG, "Do post request url: " + url);

		DefaultHttpClient defaultClient = new DefaultHttpClient();

		// Set timeOut
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		defaultClient.setParams(httpParams);

		HttpPost httpPost = new HttpPost(url);

		// Each map entry becomes one form field, in HashMap iteration order. A null or empty map
		// sends the POST with no body.
		if (params != null) {
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			Iterator<String> sIterator = params.keySet().iterator();
			while (sIterator.hasNext()) {
				Object key = sIterator.next();
				String value = params.get(key);
				formParams.add(new BasicNameValuePair((String) key, value));
				Log.d(TAG, "param: " + (String) key + "=" + value);
			}
			if (formParams.size() > 0)
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(formParams));
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "doPostRequest failed!", e);
				}
		}
		try {
			// Unlike doGetRequest, the status code is not checked, so an error page's body is
			// returned as well.
			HttpResponse response = defaultClient.execute(httpPost);
			return response.getEntity().getContent();
		} catch (ClientProtocolException e) {
			Log.e(TAG, "doPostRequest failed: " + url, e);
		} catch (IOException e) {
			Log.e(TAG, "doPostRequest failed: " + url, e);
		} catch (Exception e) {
			Log.e(TAG, "doPostRequest failed:" + url, e);
		}
		return null;
	}

	/*
	 * Parse xml response into publisher list
	 */
	private List<Publisher> processPublisherData(InputStream inputStream) {
		try {
			List<Publisher> list = new ArrayList<Publisher>();
			Element docEle = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputStream);
			docEle = doc.getDocumentElement();

			// getElementsByTagName matches Publisher elements at any depth below the root, in
			// document order.
			NodeList targetNode = docEle.getElementsByTagName("Publisher");
			int nodeSize = targetNode.getLength();
			for (int i = 0; i < nodeSize; i++) {
				Publisher publisher = parseToPublisher(targetNode.item(i));
				// parseToPublisher returns null only for an element with no child nodes, and such
				// entries are dropped.
				if (publisher != null)
					list.add(publisher);
			}

			return list;
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "process publisher failed!", e);
		} catch (SAXException e) {
			Log.e(TAG, "process publisher failed!", e);
		} catch (IOException e) {
			Log.e(TAG, "process publisher failed!", e);
		} catch (Exception e) {
			// Runtime exceptions, such as a null stream or a null node value, are logged here too,
			// so every failure returns null instead of throwing.
			Log.e(TAG, "process publisher failed!", e);
		}
		return null;
	}

	/*
	 * Parse xml response into advertiser list
	 */
	private List<Advertiser> processAdvertiserData(InputStream inputStream) {
		try {
			List<Advertiser> list = new ArrayList<Advertiser>();
			Element docEle = null;
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inputStream);
			docEle = doc.getDocumentElement();

			// Same flow as processPublisherData, but it collects Advertiser elements found at any
			// depth.
			NodeList targetNode = docEle.getElementsByTagName("Advertiser");
			int nodeSize = targetNode.getLength();
			for (int i = 0; i < nodeSize; i++) {
				Advertiser advertiser = parseToAdvertiser(targetNode.item(i));
				if (advertiser != null)
					list.add(advertiser);
			}

			return list;
		} catch (ParserConfigurationException e) {
			Log.e(TAG, "process advertiser failed!", e);
		} catch (SAXException e) {
			Log.e(TAG, "process advertiser failed!", e);
		} catch (IOException e) {
			Log.e(TAG, "process advertiser failed!", e);
		} catch (Exception e) {
			Log.e(TAG, "process advertiser failed!", e);
		}
		return null;
	}

	/*
	 * Parse xml response into publisher object
	 */
	private Publisher parseToPublisher(Node target) {
		NodeList nl = target.getChildNodes();
		// Whitespace text counts as a child node, so only a truly empty element gives null.
		// Otherwise a Publisher is returned even when no code is set.
		if (nl.getLength() <= 0)
			return null;

		Publisher publisher = new Publisher();
		int size = nl.getLength();
		for (int i = 0; i < size; i++) {
			Node currNode = nl.item(i);
			// Only direct children are examined. If PublisherCode repeats, the last one wins, and
			// an empty element sets "".
			if (currNode.getNodeName().equals("PublisherCode"))
				publisher.setProgramCode(currNode.hasChildNodes() ? currNode
						.getFirstChild().getNodeValue() : "");
		}
		return publisher;
	}

	/*
	 * Parse xml response into advertiser object
	 */
	private Advertiser parseToAdvertiser(Node target) {
		NodeList nl = target.getChildNodes();
		if (nl.getLength() <= 0)
			return null;

		Advertiser advertiser = new Advertiser();
		int size = nl.getLength();
		for (int i = 0; i < size; i++) {
			Node currNode = nl.item(i);
			// The three fields are matched by direct child name. A missing tag leaves its field
			// unset, and an empty tag sets "".
			if (currNode.getNodeName().equals("ProgramCode"))
				advertiser.setProgramCode(currNode.hasChildNodes() ? currNode
						.getFirstChild().getNodeValue() : "");
			if (currNode.getNodeName().equals("URLScheme"))
				advertiser.setUrlScheme(currNode.hasChildNodes() ? currNode
						.getFirstChild().getNodeValue() : "");
			if (currNode.getNodeName().equals("PackageName"))
				advertiser.setPackageName(currNode.hasChildNodes() ? currNode
						.getFirstChild().getNodeValue() : "");
		}
		return advertiser;
	}
}
