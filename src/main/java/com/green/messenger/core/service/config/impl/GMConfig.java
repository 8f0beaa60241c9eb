/*
 * Keeps the client's configuration as one shared instance: server groups parsed from an XML
 * document, the config URL, SSL file name and key, log settings, listeners and the last server
 * time. load fetches the document remotely on a new thread or reads a bundled config.xml
 * synchronously, and parseContent turns it into named CloudServers groups that getServer queries.
 * Listeners are notified only after a successful remote load.
 */
package com.green.messenger.core.service.config.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.green.framework.util.net.http.WebService;
import com.green.framework.util.xml.Element;
import com.green.framework.util.xml.impl.NSElement;
import com.green.messenger.core.service.cloudserver.CloudServers;
import com.green.messenger.core.service.cloudserver.impl.GMCloudServers;
import com.green.messenger.core.service.config.CloudConfig;
import com.green.messenger.core.service.event.ConfigCallback;
import com.green.messenger.core.service.event.ConfigListener;
import com.green.messenger.model.CloudServer;
import com.green.messenger.model.impl.GMCloudServer;
import com.green.messenger.util.GMCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class GMConfig implements CloudConfig 
{	
	public  static final String AUTH_SERVERS = "authservers";
	public  static final String IM_SERVERS   = "imservers";
	public  static final String RES_SERVERS  = "resservers";
	public  static final String WEB_SERVERS  = "webservers";
	
	private static      CloudConfig instance      = new GMConfig();
	
	private Context context = null;
	private String repositoryUrl = "";
	/**
	 * URL of the last successful remote load; load compares it with repositoryUrl to skip
	 * refetching.
	 */
	private String successedUrl = "";
	private String repositoryPath = ""; 
	private String bksFilename = "";
	
	private String logFilePath = "";
	private String bksKey = "";
	private boolean isOutputLogMsg = false;

	private Date authTime = null;
	
	/**
	 * Hashtable keyed by group name; parseServers replaces its entries on every parse.
	 */
	private Map<String,CloudServers>     cloudServers = new Hashtable<String,CloudServers>();
	private List<ConfigListener> 		listeners    = new ArrayList<ConfigListener>();
	
	public static CloudConfig getInstance()
	{
		return instance;
	}

	@Override
	public Map<String, CloudServers> getCloudServers() { return cloudServers; }

	@Override
	public String getLocalRepository() { return repositoryPath; }

	@Override
	public void setLocalRepository(String path) { repositoryPath = path; }

	@Override
	public String getConfigRepository() { return repositoryUrl; }

	@Override
	public void setConfigRepository(String url) { repositoryUrl = url; }

	@Override
	public void load(final Context context, boolean loadFromCloudSvrUrl, final ConfigCallback callback)
	{		
		if (loadFromCloudSvrUrl){
			// A repeat remote load for the same URL, compared ignoring case, with groups already
			// present succeeds at once on the caller's thread without notifying listeners.
			if (cloudServers.size()>0 && successedUrl.equalsIgnoreCase(repositoryUrl)) {
				callback.success();
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String,String> headers = new HashMap<String,String>();
						WebService ws = new WebService(headers);
						String strContent = ws.get(repositoryUrl);
						if (parseContent(strContent)) {
							// The URL is recorded only after a successful parse, so a failed load
							// is fetched again next time.
							successedUrl = repositoryUrl;
							synchronized(listeners){
								for(ConfigListener ln:listeners){
									ln.onRefreshServers();
								}
							}
							callback.success();
						} else {
							callback.error(2, GMCode.getMessage(2));
						}
					}
				}).start();
			}
		}else{//加载本地config文件
			String strContent="";
			String assentsPackage = "com.green.greenclient";
			try {
				// Reads config.xml from another installed package's assets; a missing package or
				// file leaves strContent empty, which parseContent rejects, giving code 1. Local
				// loads neither record successedUrl nor notify listeners.
				AssetManager assets =  context.createPackageContext(assentsPackage,Context.CONTEXT_IGNORE_SECURITY).getAssets();
				try {
					InputStream is = assets.open("config.xml");
					if(is!=null){
						strContent = getContent(is,"utf-8");
						is.close();
					}
				} catch (IOException e) {
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (parseContent(strContent)) {
				callback.success();
			} else {
				callback.error(1, GMCode.getMessage(1));
			}
		}
	}

	@Override
	public CloudServer getServer(String serverGroupName)
	{
		CloudServers servers = cloudServers.get(serverGroupName);
		return servers == null ? null : (servers.getFirstServer()); 
	}

	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public void setSSLContext(String bksFilename, String bksKey)
	{
		this.bksFilename = bksFilename;
		this.bksKey = bksKey;
	}

	@Override
	public String getBksFilename() { return bksFilename; }

	@Override
	public String getBksKey() { return bksKey; }
	
	@Override
	public Context getContext() { return context; }

	public boolean parseContent(String strContent) {
		// Empty input is a failure; a document with no cloudservers tag is accepted and the
		// existing groups stay as they are.
		if ("".equalsIgnoreCase(strContent) || strContent == null) {
			return false;
		}

		Element element = new NSElement();

		String secId = "<cloudservers";
		int pos = strContent.indexOf(secId);
		if (pos == -1)
			return true;


		element.setDesc(strContent.substring(pos));
		parseServers(element);

		return true;
	}

	private void parseServers(Element element) {
		List<String> ids = new ArrayList<String>();

		// Each child element becomes a group named by the element, and each of its children a
		// GMCloudServer in document order; a repeated group name overwrites the earlier one.
		for(int i=0;i<element.size();i++){			
			Element el = element.get(i);
			CloudServers servers = new GMCloudServers();
			String id = el.getName();
			for(int j=0;j<el.size();j++){
				servers.addCloudServer(new GMCloudServer(el.get(j)));
			}
			cloudServers.put(id, servers);
			ids.add(id);
		}
		// Drops groups absent from this document: if the map held authservers and imservers and
		// the new one lists only authservers, imservers is removed, so the map mirrors the latest
		// parse.
		cloudServers.keySet().retainAll(ids);
	}

	public static String getContent(InputStream in, String encode) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		try {
			// A null or empty encoding falls back to utf-8; an unknown name makes toString throw
			// an IOException subclass, which returns an empty string.
			if(encode==null || encode.equals("")){
				encode="utf-8";
			}
			while((len = in.read(b)) != -1) {
				bos.write(b, 0, len);
			}
			return bos.toString(encode);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}

	}

	@Override
	public void enableLogMsg() {
		isOutputLogMsg = true;
	}

	@Override
	public void disableLogMsg() {
		isOutputLogMsg = false;
	}

	@Override
	public boolean checkLogState() {
		return isOutputLogMsg;
	}

	@Override
	public void setLogFilePath(String logPath) {
		this.logFilePath = logPath;
	}

	@Override
	public String getLogFilePath() {
		return logFilePath;
	}

	@Override
	public void writeLog(String logTag, String msg) {
		// Logging to file is off while no path is set.
		if(logFilePath.equals("")){
			return ;
		}
		FileWriter fw = null;
		try {
			File f = new File(logFilePath);
			// Opens in append mode and closes again on every call, so each message adds one line
			// of tag and text.
			fw = new FileWriter(f, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(fw != null){
			PrintWriter pw = new PrintWriter(fw);
			pw.println(logTag + " " + msg);
			pw.flush();
			try {
				fw.flush();
				pw.close();
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// Failure to open is only printed as a stack trace; the message is lost and the caller
			// is not told.
			try {
				throw new Exception("写入日志文件失败，请检查是否有写入权限！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addListener(ConfigListener listener)
	{
		synchronized(listeners){
			for(ConfigListener ln:listeners){
				// Duplicates by equals are ignored, so a listener is notified at most once per
				// refresh.
				if(ln.equals(listener)){
					return;
				}
			}
			listeners.add(listener);
		}
	}


	@Override
	public void removeListener(ConfigListener listener)
	{
		synchronized(listeners){
			listeners.remove(listener);
		}
	}


	/**
	 * Returns the live list rather than a copy; the other listener methods lock on this same list
	 * object.
	 */
	@Override
	public List<ConfigListener> getListeners() { return listeners; }


	@Override
	public void clearListeners()
	{
		synchronized(listeners){
			listeners.clear();
		}
	}

	@Override
	public Date getServerAuthTime() { return this.authTime; }

	@Override
	public void setServerAuthTime(final Date time) { this.authTime = time; }
}
