package com.melsarel.green.one.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.download.DownloadFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ImageFileCache class
 * <p>Title: ImageFileCache</p>
 * <p>Description: Local image to read the data processing tools kit</p>
 */
public class ImageFileCache {

	private static final int MB 					= 1024*1024;
	private static final String SUFFIX 				= ".jpg";
	private static final String CACHDIR				= "ImgCach";
	private static final int CACHE_SIZE 			= 10;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	/**
	 * Constructor ImageFileCache()
	 */
	public ImageFileCache () {
		// Every instance trims the cache directory on construction, doing file I/O on the calling
		// thread.
		removeCache(getDirectory());
	}

	/**
	 * Method description: According to the get pictures url
	 * @param url Connect a picture
	 * @param imagesize Read Picture Size
	 * @return Bitmap
	 */
	public Bitmap getImage(final String url, ImageSize imagesize) {
		File file = new File(getDirectory(), convertUrlToFileName(url, ""));

		if (file.exists()) {
			File imgFile = file;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			if (imagesize != null) {
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgFile.getPath(), opt);
				// The larger ratio wins: a 2000x1000 image for 500x500 gives widthRatio 4,
				// heightRatio 2, so inSampleSize is 4. Ratios of 1 or less leave the size
				// unchanged.
				int heightRatio = (int) Math.ceil(opt.outHeight / imagesize.height);
				int widthRatio = (int) Math.ceil(opt.outWidth / imagesize.width);
				if (heightRatio > 1 || widthRatio > 1) {
					if (heightRatio > widthRatio) {
						opt.inSampleSize = heightRatio;
					} else {
						opt.inSampleSize = widthRatio;
					}
				}
			}
			opt.inJustDecodeBounds = false;
			Bitmap bitMap = BitmapFactory.decodeFile(imgFile.getPath(), opt);
			if (bitMap != null) {
				// Touching the modified time marks the file as recently used, because removeCache
				// deletes the oldest files first.
				updateFileTime(imgFile.getPath());
				return bitMap;
			} else {
				// A file that fails to decode is deleted, so the next call misses instead of
				// failing again.
				file.delete();
			}
		}
		return null;
	}
	
	/**
	 * Method description: According to URL obtain local image stored
	 * @param context System Context
	 * @param url Connect a picture
	 * @param fileDirectory Access to image file directory
	 * @param imagesize Read Picture Size
	 * @return Bitmap
	 */
	public Bitmap getImage(Context context, final String url, String fileDirectory, ImageSize imagesize) {
		
		// This variant uses the .jpg names that downloadBitmapByStream writes, not getDirectory().
		File file = new File(getImgPath(context, fileDirectory, 0), convertUrlToFileName(url,SUFFIX) );
		
		if ( file != null && file.exists() ) {
			try {
				Bitmap bitMap = getBitmapInTempStorage(file);
				// Falls back to plain decoding when the purgeable decode returns null.
				if(bitMap == null){   
					BitmapFactory.Options options = new BitmapFactory.Options();  
					options.inJustDecodeBounds = false;
					bitMap = BitmapFactory.decodeFile(file.getPath(), options);
				} 
				return bitMap;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
		} 
		return null;
	}
	
	
	/**
	 * Method description:configure BitmapFactory.Options decode picture，And return the corresponding Bitmap
	 * @param file decoded image file
	 * @return Bitmap  
	 */ 
	public Bitmap getBitmapInTempStorage(File file) { 
		Bitmap tmp;
		BitmapFactory.Options bfOptions=new BitmapFactory.Options();
		bfOptions.inDither=false;                     
		// inPurgeable and inInputShareable let older Android releases reclaim pixel memory; newer
		// releases ignore them.
		bfOptions.inPurgeable=true;                  
		bfOptions.inTempStorage=new byte[512 * 1024]; 
		bfOptions.inInputShareable=true;              
		FileInputStream fs=null;

		tmp = null;
		try{
			fs=new FileInputStream(file);   
			if(fs!=null){  
				tmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
			}  
		} catch(Exception e){  
			e.printStackTrace();
		} finally {
			if(fs!=null){
				try{
					fs.close();
				}catch( IOException e ){
					e.printStackTrace();
				}
			}
		}
		return tmp;  
	}
	
	
	/**
     * Method description: Get image storage path
     * @param context System Context
     * @param fileDirectory file directory name
     * @param cacheSize  file size
     * @return String Image storage path
     */
    public String getImgPath( Context context, String fileDirectory, long cacheSize ) {
    	
    	File folder = DownloadFileUtil.getAvailableDir(context, cacheSize);
    	if( folder == null) {
    		// An empty string means no storage folder was found.
    		return "";
    	}
    	
    	fileDirectory = StringUtil.isEmpty( fileDirectory ) ? CACHDIR : fileDirectory;
    	
    	return folder.getPath() + File.separator + fileDirectory;
    }
	

	/**
	 * Method description: will be the Bitmap Picture Cache into storage space
	 * @param bitmap
	 * @param url
	 */
	public void saveBitmap(Bitmap bitmap, String url) {
		if(bitmap == null){
			return;
		}
		// Nothing is written while 10 MB or less is free on external storage.
		if(FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSdCard()){
			return;
		}
		String filename = convertUrlToFileName(url, "");
		String dir = getDirectory();
		File dirfile = new File(dir);
		if(!dirfile.exists()){
			dirfile.mkdirs();
		}
		File file = new File(dir, filename);

		OutputStream outStream = null;
		try{
			file.createNewFile();
			outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
		}catch( FileNotFoundException e ){
			e.printStackTrace();
		} catch( IOException e ){
			e.printStackTrace();
		} finally{
			try{
				if(outStream!=null){
					outStream.close();
				}
			}catch( IOException e ){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method description: Delete the cache file
	 */
	private boolean removeCache( String dirPath ){
		File dir = new File( dirPath );
		File[] files = dir.listFiles();
		// A missing or empty directory needs no trimming and counts as success.
		if( files == null || files.length == 0 ){
			return true;
		}
		if( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ){
			return false;
		}
		long dirSize = 0;
		for( int i = 0;i<files.length; i++){
			dirSize += files[i].length();
		}

		// Trims when the files total more than 10 MB or free space is below 10 MB.
		if(dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSdCard()){
			// Deletes 40% of the files plus one: 10 files remove 5, 3 files remove 2.
			int removeFactor=(int)(( 0.4 * files.length )+1);
			// Ascending by lastModified, so the oldest files are at the front and are deleted
			// first.
			Arrays.sort(files, new FileLastModifSort());
			for(int i = 0; i< removeFactor;i++){
				files[i].delete();
			}
		}
		// Returns false when 10 MB or less stays free, even after trimming.
		if(freeSpaceOnSdCard() <= CACHE_SIZE){
			return false;
		}
		return true;
	}

	/**
     * Method description: ordering files are sorted by time
     */
	private class FileLastModifSort implements Comparator<File>{

		@Override
		public int compare( File object1, File object2 ) {
			if( object1.lastModified() > object2.lastModified() ){
				return 1;
			}else if( object1.lastModified() == object2.lastModified() ){
				return 0;
			}else{
				return -1;
			}
		}

	}
	
	/**
     * Method description: Update up fileTime
     */
	public void updateFileTime( String path ) {
		File file = new File( path );
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified( newModifiedTime );
	}

	/**
	 * Method description: The size calculated left storage space of the phone
	 * @return int
	 */
	private int freeSpaceOnSdCard(){
		StatFs stat = new StatFs( Environment.getExternalStorageDirectory().getPath() );
		// Multiplied as doubles so blocks times block size cannot overflow int; the result is
		// truncated to whole MB.
		double sdFreeMB = ((double)stat.getAvailableBlocks() * (double)stat.getBlockSize())/MB;
		return (int) sdFreeMB;
	}

	/**
	 * Method description: according to the url connection address, translated into the corresponding file name
	 * @param url
	 * @param format  Format
	 * @return String filename
	 */
	private String convertUrlToFileName( final String url, final String format) { 
		String[] strs = url.split("/");
		return strs[strs.length -1].replace("?", "=")+format;
	}

	/**
	 * Method description: get the full path to the folder image stored on the phone SDCard
	 * @return String directory
	 */
	public String getDirectory(){
		String dir = getSDPath() + "/"+ CACHDIR;
		return dir;
	}

	/**
	 * Method description: get the phone SDCard the path of the file is not empty, would return ""
	 * @return String directory
	 */
	private String getSDPath(){
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
		if(sdCardExist){
			sdDir = Environment.getExternalStorageDirectory();
		}
		// Without mounted storage getDirectory becomes /ImgCach at the filesystem root.
		return sdDir !=null? sdDir.toString() : "";
	}
	

    /**
	 * Method description: Download the image and saved locally
	 * @param context System Context
     * @param url Download pictures address
     * @param fileDirectory Access to image file directory
     * @return Image Download path
     */
    public File downloadBitmapByStream( Context context, String url, String fileDirectory ) {
    	
    	File file = null;

    	// 10485760 is 10 x 1024 x 1024, the same 10 MB figure used elsewhere in this class.
    	File folder = DownloadFileUtil.getAvailableDir(context, 10485760L);
    	if( folder == null) {
    		return file;
    	}
    	
    	fileDirectory = StringUtil.isEmpty( fileDirectory ) ? CACHDIR : fileDirectory;
    	String dir = new File( folder, fileDirectory ).getPath();
    	
		File dirFile = new File(dir);
		dirFile.mkdirs();
		// The file name is taken from the URL before the escaping below, so it keeps the original
		// characters.
		String imgName = convertUrlToFileName(url, SUFFIX);
		File cacheFile = new File(dirFile, imgName);
		
		HttpClient client = new DefaultHttpClient();
		
		// HttpGet parses the string as a java.net.URI, which rejects these characters, so they are
		// percent-encoded first.
		url = url.replaceAll("`", "%60")
				.replaceAll("\\}", "%7D")
				.replaceAll("\\{", "%7B")
				.replaceAll("\\]", "%5D")
				.replaceAll("\\[", "%5B");
		HttpGet get = new HttpGet( url );
		try {
			HttpResponse response = client.execute( get );  
			if( response.getStatusLine().getStatusCode() == 200 ) {  
				HttpEntity entity = response.getEntity();  
				long len = entity.getContentLength();  
				// An unknown or zero Content-Length returns null without creating a file.
				if( len > 0 ) {  
					InputStream is = entity.getContent(); 
					
					cacheFile.createNewFile(); 
					 
					file = FileUtil.write2SDFromInput(cacheFile, is, len);
				} else {
					return file;
				} 
			} else {
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
    	
    	return file; 
	}

}
