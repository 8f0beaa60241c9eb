/*
 * Runs the chat emoji panel. It loads the built-in face images from the assets, the user's
 * favourite emojis from the local database plus a server sync, and downloadable online emoji
 * packages, then builds the grid pages shown in view pagers. Background work runs on the
 * IMThreadPoolUtil pool or in HTTP callbacks, and results come back through mHandler, which
 * forwards them to the one registered IUpdateEmojiStateListener. The text methods map between
 * asset paths like face/png/f_static_NNN.png and the keys in defaultLocalEmojis, so setEmojiSource
 * must be called before them. The favourite lists are shared state that loadFavEmoji clears and
 * refills, and favourite and online pages are sliced eight items at a time.
 */
package com.melsarel.green.one.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.adapter.ExpressionAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.DataFactory;
import com.melsarel.green.one.custom.inteface.IUpdateEmojiStateListener;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.EmojiPackageEntity;
import com.melsarel.green.one.entity.EmojiParseEntity;
import com.melsarel.green.one.entity.EmojiParseEntity.EmojiSource;
import com.melsarel.green.one.entity.FavEmojiListEntity;
import com.melsarel.green.one.entity.FavEmojiUpdateEntity;
import com.melsarel.green.one.entity.OnLineEmojiPathsModel;
import com.melsarel.green.one.entity.OnlineEmojiEntity;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;
import com.melsarel.green.one.lib.emojieditview.EmojiconEditText;
import com.melsarel.green.one.lib.thinkandroid.util.http.AsyncHttpClient;
import com.melsarel.green.one.lib.thinkandroid.util.http.FileHttpResponseHandler;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.listener.EmojiItemClickListener;
import com.melsarel.green.one.utils.IMThreadPoolUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class EmojiManager {

    private static final String TAG = "EmojiManager";

    private static EmojiManager instance;
    /**
     * Message codes handled by mHandler; only their distinctness matters, since each selects one
     * switch case.
     */
    private static final int INIT_FAV_EMOJI_UI = 20;
    private static final int UPDATE_DEFAULT_EMOJI_UI = 21;
    private static final int LOAD_ONLINE_EMOJI_SUCCESS = 22;
    private static final int UNZIP_EMOJI_PACKAGE_SUCCESS = 23;
    private static final int LOAD_ONLINE_EMOJI_FAIL = 24;
    private static final int DOWN_LOAD_FAV_EMOJI_SUCCESS = 25;
    private static final int UPDATE_FAV_EMOJI_UI = 32;
    /**
     * Each default emoji page holds 20 faces plus the delete button, 21 cells, which fills a grid
     * of COLUNMS columns by ROWS rows (7 × 3).
     */
    public static final int COLUNMS = 7;
    public static final int ROWS = 3;

    /** 在线表情包下载到本地的位置 */
    private static final String ONLINE_EMOJI_DOWNLOAD2LOCAL_PATH = BaseApplication.getInstance().getEmojiUnZipPath() + "/OnlineEmoji/";
    /**
     * Downloaded favourites are written here, one file per url, named by getFavEmojiLocalPath.
     */
    private static final String FAV_EMOJI_DOWNLOAD2LOCAL_PATH = BaseApplication.getInstance().getEmojiUnZipPath() + "/FavEmoji/";

    /**
     * Only one listener is kept, and every mHandler case checks it for null, so results that
     * arrive before it is set are dropped rather than queued.
     */
    private IUpdateEmojiStateListener mUpdateEmojiStateListener;
    private List<View> favEmojiViews;
    private List<View> defaultEmojiViews;
    private List<String> staticFacesList;
    /**
     * Ordered local paths shown in the favourite grid; loadFavEmoji puts the
     * "default_fav_emoji_manager_btn" placeholder at index 0 before any stored path, which is why
     * getFavEmojiDynamicPageCount subtracts one.
     */
    private List<String> favEmojiLocalPath;
    /**
     * Remote url to local path; a sync uses it to skip urls already held and to find the local
     * path to drop when the server reports a deletion.
     */
    private Map<String, String> favEmojiUrlPair;
    private DataFactory<String> favEmojiDataFactory;
    /**
     * Keys are held weakly, so an entry can disappear once its path string is no longer referenced
     * elsewhere; callers must handle a null from getEmojiFromCache even after saving.
     */
    private WeakHashMap<String, Bitmap> emojiCache;
    /**
     * Filled by setEmojiSource; getEmojiKey and convert2Local read only the first key and first
     * value of each map, so each map is used as a single key-to-source pair.
     */
    private List<Map<String, EmojiSource>> defaultLocalEmojis;
    private int defaultEmojiSize;
    /**
     * Per-user preference key, built in loadFavEmoji from the current user's id, under which the
     * last favourite sync time is stored.
     */
    private String FAV_EMOJI_UPDATE_TIME_KEY = "";

    private EmojiManager() {
        // Fields start out null inside this private constructor, so this branch always runs and
        // every container exists before any public method is called.
        if (emojiCache == null) {
            favEmojiViews = new ArrayList<View>();
            defaultEmojiViews = new ArrayList<View>();
            staticFacesList = new ArrayList<String>();
            favEmojiLocalPath = new ArrayList<String>();
            favEmojiUrlPair = new HashMap<String, String>();
            favEmojiDataFactory = new DataFactory<String>();
            staticFacesList = new ArrayList<String>();
            emojiCache = new WeakHashMap<String, Bitmap>();
            defaultLocalEmojis = new ArrayList<Map<String,EmojiSource>>();
            // getDimension returns pixels as a float; the cast truncates it, e.g. 30.6 px becomes
            // 30.
            defaultEmojiSize = (int)BaseApplication.getInstance().getAppContext().getResources().getDimension(R.dimen.default_emoji_size);
        }
    }

    /**
     * Creates the instance on first call and returns that same object afterwards, so all callers
     * share the lists and the listener. The first call must come from a thread with a Looper,
     * because constructing the instance creates mHandler.
     */
    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * Scans the maps in list order and returns the source of the first map holding the key; null
     * when the key is absent or setEmojiSource has not filled the list.
     */
    public EmojiSource getEmojiSource(String emojiKey){
        
        if(defaultLocalEmojis != null && defaultLocalEmojis.size() > 0){

            for (Map<String, EmojiSource> emojiSource : defaultLocalEmojis) {

                if(emojiSource.containsKey(emojiKey)){
                    return emojiSource.get(emojiKey);
                }
            }
        }
        return null;
    }
    
    public DataFactory<String> getEmojiDataFactory() {
        return favEmojiDataFactory;
    }

    public List<View> getFavEmojiViews() {
        return favEmojiViews;
    }

    public List<View> getDefaultEmojiViews() {
        return defaultEmojiViews;
    }

    /**
     * Replaces the whole mapping with the entity's list; a null argument leaves the current
     * mapping unchanged.
     */
    public void setEmojiSource(EmojiParseEntity emojiSources){
        if(emojiSources != null){
            if(defaultLocalEmojis != null){
                defaultLocalEmojis.clear();
            } else {
                defaultLocalEmojis = new ArrayList<Map<String, EmojiSource>>();
            }
            defaultLocalEmojis.addAll(emojiSources.getEmojis());
        }
    }

    /**
     * Turns asset paths back into emoji keys: each match of the three-digit path pattern is
     * replaced by the key from getEmojiKey, e.g. "hi face/png/f_static_012.png" becomes "hi "
     * followed by the key whose png is that path. If no key matches, getEmojiKey returns "" and
     * the path is removed from the text.
     */
    public String convert(String content) {

        String regex = "(face/png/f_static_)\\d{3}(.png)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String tempText = matcher.group();
            String emojiKey = getEmojiKey(matcher.group());
            content = content.replaceAll(tempText, emojiKey);
        }
        return content;
    }
    
    /**
     * Returns the key of the first map whose source png string is contained in the matched path,
     * or "" when none matches or the list is empty.
     */
    private String getEmojiKey(String emojiValue){

        if(defaultLocalEmojis != null && defaultLocalEmojis.size() > 0){

            for (Map<String, EmojiSource> emojiSource : defaultLocalEmojis) {

                Collection<EmojiSource> values = emojiSource.values();
                EmojiSource source = values.iterator().next();

                if(emojiValue.contains(source.getPng())){
                    return emojiSource.keySet().iterator().next();
                }
            }
        }
        return "";
    }
    
    /**
     * The reverse of convert: every occurrence of each key is replaced by its png path. Empty
     * content gives "", and an empty mapping returns the content unchanged. Keys are applied in
     * list order, so when one key is contained in another, whichever comes first in the list is
     * replaced first.
     */
    public String convert2Local(String content){
        
        if (StringUtil.isEmpty(content)) {
            return "";
        }
        
        if(defaultLocalEmojis == null || defaultLocalEmojis.size() == 0){
            return content;
        }
        
        Iterator<Map<String, EmojiSource>> iterator = defaultLocalEmojis.iterator();
        
        while(iterator.hasNext()){
            Map<String, EmojiSource> emojiSource = iterator.next();
            EmojiSource value = emojiSource.values().iterator().next();
            String key = emojiSource.keySet().iterator().next();
            
            if(content.contains(key)){
                content = content.replace(key, value.getPng());
            }
        }

        return content;
    }

    /**
     * The first bitmap saved for a path stays; later saves for the same path are ignored until the
     * weak entry is cleared.
     */
    public void saveEmoji2Cache(String emojiPath, Bitmap emoji) {
        if (!emojiCache.containsKey(emojiPath)) {
            emojiCache.put(emojiPath, emoji);
        }
    }

    public Bitmap getEmojiFromCache(String emojiPath) {
        return emojiCache.get(emojiPath);
    }

    public int getDefaultEmojiSize() {
        return defaultEmojiSize;
    }

    /**
     * Wraps an already decoded bitmap in an ImageView sized by the given params.
     */
    public View createThumbEmojiView(Context context, Bitmap bitmap, LayoutParams params) {
        ImageView emojiThumb = new ImageView(context);
        emojiThumb.setLayoutParams(params);
        emojiThumb.setImageBitmap(bitmap);
        return emojiThumb;
    }

    public View createThumbEmojiView(Context context, int res, ImageView imageView) {

        // Measuring with 0, the UNSPECIFIED spec, makes the view report its natural size; the
        // thumb then takes half of it, e.g. 80 × 60 gives 40 × 30.
        imageView.measure(0, 0);

        // 创建表情拇指
        ImageView emojiThumb = new ImageView(context);
        // Horizontal padding is 15 dp and vertical padding 5 dp, converted to pixels by dp2Pix.
        emojiThumb.setPadding(BaseApplication.getInstance().dp2Pix(15), BaseApplication.getInstance().dp2Pix(5), BaseApplication.getInstance().dp2Pix(15),
                BaseApplication.getInstance().dp2Pix(5));

        LayoutParams params = new LayoutParams(imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);

        emojiThumb.setLayoutParams(params);
        emojiThumb.setBackgroundResource(res);

        return emojiThumb;
    }

    /**
     * Builds one default page from staticFacesList, taking indexes pager*20 up to
     * min((pager+1)*20, size). With 45 faces, page 2 takes indexes 40 to 44, five faces, and then
     * the delete icon is appended, giving six cells. Every page gets its own delete icon, which is
     * why loadStaticFaces removes it from the asset list.
     */
    public View getDefaultEmojiGridChildView(int pager, final Context context) {

        View defaultEmojiView = View.inflate(context, R.layout.expression_gridview, null);
        final GridView gridView = (GridView) defaultEmojiView.findViewById(R.id.gridview);

        List<String> subList = new ArrayList<String>();
        subList.addAll(staticFacesList.subList(pager * 20, (pager + 1) * 20 > staticFacesList.size() ? staticFacesList.size() : (pager + 1) * 20));
        subList.add("emotion_del_normal.png");
        final ExpressionAdapter mGvAdapter = new ExpressionAdapter(context, subList, 35);
        gridView.setAdapter(mGvAdapter);
        gridView.setNumColumns(COLUNMS);

        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 插入emoji表情
                try {
                    // Clicks act only inside IMChatActivity, whose edit box receives the text; in
                    // any other context they do nothing, and any exception is printed and
                    // swallowed.
                    if (context instanceof IMChatActivity) {

                        IMChatActivity chat = (IMChatActivity) context;
                        String filePaht = (String) mGvAdapter.getItem(position);

                        // Adapter items are file names relative to face/png; the delete icon is
                        // recognised by name rather than by position.
                        if (!filePaht.contains("emotion_del_normal")) {
                            // Inserts a span whose text is the full asset path and whose image is
                            // the decoded bitmap, so the sent text still carries the path that
                            // convert can map to a key.
                            insertEmoji2EditText(chat.mEditTextContent, getFaceByFilePath(filePaht, context));
                        } else {
                            deleteEmoji(chat.mEditTextContent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        return defaultEmojiView;
    }

    /**
     * With an empty selection, removes a whole emoji path when the text before the cursor ends
     * with one, otherwise a single character; with a selection it removes the selected range.
     * Nothing happens when the cursor is at position 0.
     */
    private void deleteEmoji(EmojiconEditText mEditTextContent) {
        // 如果可以删除
        if (mEditTextContent.getTextSize() > 0) {
            int iCursorEnd = Selection.getSelectionEnd(mEditTextContent.getText());// 等同于mEditTextContent.getSelectionEnd()
            // 光标结束
            int iCursorStart = Selection.getSelectionStart(mEditTextContent.getText());// 等同于mEditTextContent.getSelectionStart()//光标开始
            if (iCursorEnd > 0) {
                if (iCursorEnd == iCursorStart) {
                    if (isDeleteEmoji(mEditTextContent, iCursorEnd)) {
                        // Only its length is used: 25 characters, the same for every path matching
                        // the pattern because the number has exactly three digits.
                        String st = "face/png/f_static_000.png";
                        mEditTextContent.getText().delete(iCursorEnd - st.length(), iCursorEnd);
                    } else {
                        mEditTextContent.getText().delete(iCursorEnd - 1, iCursorEnd);
                    }
                } else { // 如果删除的是一串字符串
                    mEditTextContent.getText().delete(iCursorStart, iCursorEnd);
                }
            }
        }
    }

    /**
     * Takes the text up to the cursor and, when it is at least 25 characters long, checks whether
     * its last 25 characters form a complete path matching the pattern; shorter text never counts
     * as an emoji.
     */
    private boolean isDeleteEmoji(EmojiconEditText mEditTextContent, int iCursorEnd) {
        boolean isDeleteEmoji = false;
        String emojiPath = "face/png/f_static_000.png";
        String content = mEditTextContent.getText().toString().substring(0, iCursorEnd);

        if (content.length() >= emojiPath.length()) {
            String checkStr = content.substring(content.length() - emojiPath.length(), content.length());
            String regex = "(face/png/f_static_)\\d{3}(.png)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(checkStr);
            isDeleteEmoji = matcher.matches();
        }

        return isDeleteEmoji;
    }

    /**
     * Any selected text is removed first so the emoji replaces it. The cursor is read again after
     * the removal because deleting the range collapses the selection to its start, and the insert
     * must go there.
     */
    private void insertEmoji2EditText(EmojiconEditText mEditTextContent, CharSequence emojiPath) {
        // 获取光标的位置
        int iCursorStart = Selection.getSelectionStart(mEditTextContent.getText());
        int iCursorEnd = Selection.getSelectionEnd(mEditTextContent.getText());
        if (iCursorStart != iCursorEnd) // 如果起始位置不等于结束位置
        {// 如果选中了文字
            mEditTextContent.getText().replace(iCursorStart, iCursorEnd, "");// 删除选中的文字
        }
        int iCursor = Selection.getSelectionEnd(mEditTextContent.getText());
        mEditTextContent.getText().insert(iCursor, emojiPath);
    }

    /**
     * Fills staticFacesList with the file names under assets/face/png and drops the delete icon,
     * because each page appends its own. A failing asset listing is printed and leaves the list
     * empty, which gives zero pages.
     */
    public void loadStaticFaces(Context context) {

        if (staticFacesList != null) {
            staticFacesList.clear();
        } else {
            staticFacesList = new ArrayList<String>();
        }

        try {
            staticFacesList.addAll(Arrays.asList(context.getAssets().list("face/png")));
            staticFacesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the three favourite containers on the calling thread, then on the pool reads the
     * database, rebuilds the pages and signals INIT_FAV_EMOJI_UI before syncing with the server.
     * An empty time asks the server for the full list; a stored time asks for the add and delete
     * lists since that time.
     */
    public void loadFavEmoji(final Context context) {

        if (favEmojiLocalPath != null) {
            favEmojiLocalPath.clear();
        } else {
            favEmojiLocalPath = new ArrayList<String>();
        }

        if (favEmojiViews != null) {
            favEmojiViews.clear();
        } else {
            favEmojiViews = new ArrayList<View>();
        }

        if (favEmojiDataFactory != null) {
            favEmojiDataFactory.clear();
        } else {
            favEmojiDataFactory = new DataFactory<String>();
        }

        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {

                final List<FavEmojiPathModel> allFavEmojis = IMDaoControl.getInstance().getAllFavEmojis();
                // Added before the stored paths so the placeholder is always index 0, the first
                // cell of the first page.
                favEmojiLocalPath.add("default_fav_emoji_manager_btn");
                
                if (allFavEmojis != null) {
                    createFavEmojiViews(context, allFavEmojis);
                }

                // The UI is built from local data first; server changes arrive later through the
                // download and update messages.
                mHandler.sendEmptyMessage(INIT_FAV_EMOJI_UI);

                RequestParams params = new RequestParams();
                // 保存收藏表情更新时间的key名称
                FAV_EMOJI_UPDATE_TIME_KEY = UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId() + "_fav_emoji_update_time";
                String s;
                // With no local favourites the stored time is ignored and an empty time is sent,
                // which forces the full-list branch even if an earlier sync time exists.
                if (allFavEmojis == null || allFavEmojis.size() == 0) {
                    s = "";
                } else {
                    s = SharedPreferenceUtil.getString(context, FAV_EMOJI_UPDATE_TIME_KEY, "");
                }

                final boolean isFirstUpdate = StringUtil.isEmpty(s);
                params.put("time", s);

                ServerRequest.getInstance().getFavEmojiList(params, new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        LLog.i(TAG, "成功获取在线收藏表情地址---" + content);

                        // ret 0 means the request succeeded; any other value leaves the local
                        // favourites and the stored sync time as they are.
                        if (baseEntity.getRet() == 0) {

                            // 第一次从服务器获取收藏表情
                            if (isFirstUpdate) {

                                FavEmojiListEntity emojiList = (FavEmojiListEntity) JsonUtils.parseJson2Obj(content, FavEmojiListEntity.class);
                                List<FavEmojiPathModel> favEmojiList = emojiList.getContent();

                                if (favEmojiList != null && favEmojiList.size() > 0) {

                                    for (FavEmojiPathModel model : favEmojiList) {
                                        // Each favourite is downloaded separately; every
                                        // successful file reaches mHandler as
                                        // DOWN_LOAD_FAV_EMOJI_SUCCESS, which saves it to the
                                        // database and notifies the listener.
                                        downloadFavEmojiFromServer(model);
                                    }
                                }

                            } else {

                                FavEmojiUpdateEntity updateEntity = (FavEmojiUpdateEntity) JsonUtils.parseJson2Obj(content, FavEmojiUpdateEntity.class);

                                List<FavEmojiPathModel> addList = updateEntity.getContent().getAddList();
                                List<FavEmojiPathModel> deleteList = updateEntity.getContent().getDeleteList();

                                if (addList != null && addList.size() > 0) {

                                    for (FavEmojiPathModel addModel : addList) {

                                        // Urls already present in favEmojiUrlPair are skipped, so
                                        // an add list that repeats known favourites does not
                                        // download them again.
                                        if (!favEmojiUrlPair.containsKey(addModel.getEmojiUrl())) {
                                            downloadFavEmojiFromServer(addModel);
                                        }
                                    }
                                }

                                if (deleteList != null && deleteList.size() > 0) {

                                    for (FavEmojiPathModel delModel : deleteList) {

                                        // A deletion removes the local path from the grid list,
                                        // the url mapping and the database row, and sends one
                                        // UPDATE_FAV_EMOJI_UI for each removed favourite.
                                        if (favEmojiUrlPair.containsKey(delModel.getEmojiUrl())) {
                                            favEmojiLocalPath.remove(favEmojiUrlPair.get(delModel.getEmojiUrl()));
                                            favEmojiUrlPair.remove(delModel.getEmojiUrl());
                                            IMDaoControl.getInstance().delFavEmojiByUrl(delModel.getEmojiUrl());
                                            mHandler.sendEmptyMessage(UPDATE_FAV_EMOJI_UI);
                                        }
                                    }
                                }
                            }
                        }

                        // 更新收藏表情获取时间
                        if (baseEntity.getRet() == 0) {
                            // The server's update time is stored only on success; the next
                            // loadFavEmoji sends it as "time" to receive just the changes since
                            // then.
                            SharedPreferenceUtil.setStringValue(BaseApplication.getInstance().getAppContext(), FAV_EMOJI_UPDATE_TIME_KEY,
                                    String.valueOf(baseEntity.getUpdateTime()));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LLog.i(TAG, "获取在线收藏表情失败---" + error);
                    }
                });
            }
        });
    }

    /**
     * Downloads one favourite to its hashed local path. On success the path is set on the model
     * and the model is posted to mHandler, so the database write happens on the handler's thread;
     * failures are only logged and no database row is written.
     */
    private void downloadFavEmojiFromServer(final FavEmojiPathModel model) {

        AsyncHttpClient syncHttpClient = new AsyncHttpClient();
        final String loaclUrl = getFavEmojiLocalPath(model);

        FileHttpResponseHandler fHandler = new FileHttpResponseHandler(getFavEmojiLocalPath(model)) {

            // Progress is not reported.
            @Override
            protected void sendProgressMessage(long sofar, long total, long speed) {
            }

            @Override
            public void onFailure(Throwable error) {
                LLog.i(TAG, "收藏表情下载失败--" + error.toString());
            }

            @Override
            public void onSuccess(byte[] binaryData) {

                LLog.i(TAG, "收藏表情下载成功");
                model.setLoaclUrl(loaclUrl);

                android.os.Message msg = mHandler.obtainMessage(DOWN_LOAD_FAV_EMOJI_SUCCESS);
                msg.obj = model;
                mHandler.sendMessage(msg);
            }
        };

        syncHttpClient.download(model.getEmojiUrl(), fHandler);
    }

    /**
     * Clears the default pages on the calling thread, then lists the assets and builds one grid
     * page per 20 faces on the pool, notifying the listener with UPDATE_DEFAULT_EMOJI_UI when all
     * pages are in the list.
     */
    public void loadDefaultEmoctionsViewPager(final Context context) {
        // 默认表情
        if (defaultEmojiViews != null) {
            defaultEmojiViews.clear();
        } else {
            defaultEmojiViews = new ArrayList<View>();
        }

        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                loadStaticFaces(context);
                // The page count is computed after loadStaticFaces, from the list just loaded.
                for (int i = 0; i < getFacesPagerCount(); i++) {
                    View childView = getDefaultEmojiGridChildView(i, context);
                    defaultEmojiViews.add(childView);
                }
                mHandler.sendEmptyMessage(UPDATE_DEFAULT_EMOJI_UI);
            }
        });
    }

    public List<String> getFavEmojiPaths() {
        return favEmojiLocalPath;
    }

    /**
     * Builds one four-column favourite page with 10 dp side padding; the adapter is stored as the
     * view's tag so a caller can reach the page's data through getTag.
     */
    public View createFavEmojiContentView(Context context, int pagerNum, List<String> tempFavoriteEmojiPaths) {

        View favoriteEmojiView = View.inflate(context, R.layout.expression_gridview, null);

        GridView favoriteEmojiGridView = (GridView) favoriteEmojiView.findViewById(R.id.gridview);

        favoriteEmojiGridView.setPadding(BaseApplication.getInstance().dp2Pix(10), 0, BaseApplication.getInstance().dp2Pix(10), 0);

        favoriteEmojiGridView.setNumColumns(4);

        ExpressionAdapter favEmojiGridViewAdapter = new ExpressionAdapter(context, tempFavoriteEmojiPaths, 36);

        favoriteEmojiGridView.setAdapter(favEmojiGridViewAdapter);
        favoriteEmojiGridView.setOnItemClickListener(new EmojiItemClickListener(context));
        favoriteEmojiView.setTag(favEmojiGridViewAdapter);

        return favoriteEmojiView;
    }

    /**
     * Ceiling of faces / 20: 45 faces give 3 pages, 40 give 2, and an empty list gives 0.
     */
    public int getFacesPagerCount() {

        int count = staticFacesList.size();
        return count % 20 == 0 ? count / 20 : count / 20 + 1;
    }

    /**
     * Ceiling of items / 8, the page size for favourite and online grids: 17 items give 3 pages,
     * 16 give 2.
     */
    private int getEmojiPagerCount(List<String> emojiPaths) {

        int count = emojiPaths.size();
        return count % 8 == 0 ? count / 8 : count / 8 + 1;
    }

    /**
     * Counts the placeholder too, so the placeholder plus 8 favourites, 9 items, gives 2 pages.
     */
    public int getFavEmojiPagerCount() {

        return getEmojiPagerCount(favEmojiLocalPath);
    }

    /**
     * Number of real favourites, the list size without the placeholder, but 1 when only the
     * placeholder is present: size 5 gives 4, size 1 gives 1.
     */
    public int getFavEmojiDynamicPageCount() {

        return favEmojiLocalPath.size() - 1 == 0 ? 1 : favEmojiLocalPath.size() - 1;
    }

    /**
     * The builder's text is the full asset path, appended before the asset is opened, so if
     * opening or decoding fails the result still holds the path text but has no image span.
     */
    private SpannableStringBuilder getFaceByFilePath(String filePaht, final Context context) {

        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {

            String fullPath = "face/png/" + filePaht;
            sb.append(fullPath);
            InputStream is = context.getAssets().open(fullPath);
            try {
                sb.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(is)), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb;
    }

    /**
     * Posts the packages already in the database first so the UI can show them at once, then
     * fetches the server list. A package counts as new when it has an icon url and no database row
     * for its package id; new ones are saved and, if any exist, posted again with the local ones
     * appended after them.
     */
    private void loadOnlineEmojiFromServer() {

        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {

                final List<OnlineEmojiDetailModel> allOnlineEmojiInLocal = IMDaoControl.getInstance().getAllOnlineEmojiFromLocal();

                if (allOnlineEmojiInLocal != null && allOnlineEmojiInLocal.size() > 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = allOnlineEmojiInLocal;
                    msg.what = LOAD_ONLINE_EMOJI_SUCCESS;
                    mHandler.sendMessage(msg);
                }

                ServerRequest.getInstance().getOnlineEmoji(null, new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        LLog.i(TAG, "成功获取在线表情包-- " + content);

                        if (baseEntity.getRet() == 0) {
                            try {
                                OnlineEmojiEntity onlineEmoji = (OnlineEmojiEntity) JsonUtils.parseJson2Obj(content, OnlineEmojiEntity.class);

                                if (onlineEmoji.getContent() != null && onlineEmoji.getContent().size() > 0) {

                                    List<OnlineEmojiDetailModel> newEmojiList = new ArrayList<OnlineEmojiDetailModel>();

                                    for (OnlineEmojiDetailModel emojiPackage : onlineEmoji.getContent()) {
                                        if (!StringUtil.isEmpty(emojiPackage.getPackageIconUrl())
                                                && IMDaoControl.getInstance().getEmojiByPackageId(emojiPackage.getPackageId()).size() == 0) {
                                            newEmojiList.add(emojiPackage);
                                            IMDaoControl.getInstance().saveOnlineEmoji2Local(emojiPackage);
                                        }
                                    }

                                    if (newEmojiList.size() > 0) {

                                        if (allOnlineEmojiInLocal != null && allOnlineEmojiInLocal.size() > 0) {
                                            newEmojiList.addAll(allOnlineEmojiInLocal);
                                        }

                                        Message msg = mHandler.obtainMessage();
                                        msg.obj = newEmojiList;
                                        msg.what = LOAD_ONLINE_EMOJI_SUCCESS;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LLog.i(TAG, "获取在线表情包失败-- " + error);

                        // The failure message is sent only when no local packages were posted, so
                        // the listener receives an empty list instead of waiting.
                        if (allOnlineEmojiInLocal == null || allOnlineEmojiInLocal.size() == 0) {
                            mHandler.sendEmptyMessage(LOAD_ONLINE_EMOJI_FAIL);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts the server fetch, then after 1000 ms on the calling thread's looper re-reads the
     * database and shows each package flagged as downloaded from its unzipped folder. The delay is
     * fixed and does not wait for the fetch to finish.
     */
    public void loadOnlineEmoji() {

        loadOnlineEmojiFromServer();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                List<OnlineEmojiDetailModel> allOnlineEmoji = IMDaoControl.getInstance().getAllOnlineEmojiFromLocal();

                if (allOnlineEmoji != null && allOnlineEmoji.size() > 0) {

                    for (OnlineEmojiDetailModel emojiDetail : allOnlineEmoji) {
                        if (emojiDetail.isDownLoaded() && mUpdateEmojiStateListener != null) {
                            mUpdateEmojiStateListener.showEmojiPackage(parseDecompressFile(new File(ONLINE_EMOJI_DOWNLOAD2LOCAL_PATH + emojiDetail.getPackageName())),
                                    emojiDetail.getPackageIconUrl());
                        }
                    }
                }
            }
        }, 1000);
    }

    /**
     * Unzips on the pool; on success it deletes the archive and posts UNZIP_EMOJI_PACKAGE_SUCCESS,
     * whose handler parses the unpacked folder. On any exception only a log line is written, no
     * message is sent and the archive is kept.
     */
    public void unZip4EmojiPackage(final OnLineEmojiPathsModel onLineEmojiPaths) {

        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {

                try {
                    unZipFile(onLineEmojiPaths.getUnZipFile(), onLineEmojiPaths.getDecompressDir());
                    LLog.i(TAG, onLineEmojiPaths.getUnZipFile() + "表情包解压成功");

                    File file = new File(onLineEmojiPaths.getUnZipFile());
                    file.delete();

                    Message msg = mHandler.obtainMessage();
                    msg.what = UNZIP_EMOJI_PACKAGE_SUCCESS;
                    msg.obj = onLineEmojiPaths;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    LLog.i(TAG, onLineEmojiPaths.getUnZipFile() + "表情包解压失败--" + e.toString());
                }
            }
        });
    }

    /**
     * Opens the archive with UTF-8 entry names and writes every entry under decompressDir.
     * Directory paths join decompressDir and the entry name directly, so decompressDir needs a
     * trailing separator for them to land in the same place as the files, which are written to
     * decompressDir + "/" + name.
     */
    private void unZipFile(String archive, String decompressDir) throws IOException, ZipException {

        BufferedInputStream bi;
        ZipFile zf = new ZipFile(archive, "UTF-8");
        try {
        String decompressRoot = new File(decompressDir).getCanonicalPath();

        @SuppressWarnings("rawtypes")
        Enumeration e = zf.getEntries();

        while (e.hasMoreElements()) {

            ZipEntry ze2 = (ZipEntry) e.nextElement();

            String entryName = ze2.getName();
            String path = decompressDir + entryName;

            // 跳过指向解压目录之外的条目
            String entryPath = new File(decompressDir, entryName).getCanonicalPath();
            // Entries whose canonical path is neither the root nor inside it are skipped. With
            // root /a/b, an entry "../x.png" resolves to /a/x.png and is skipped; appending the
            // separator also stops /a/bc from passing the prefix test.
            if (!entryPath.equals(decompressRoot) && !entryPath.startsWith(decompressRoot + File.separator)) {
                continue;
            }

            if (ze2.isDirectory()) {
                File decompressDirFile = new File(path);
                if (!decompressDirFile.exists()) {
                    decompressDirFile.mkdirs();
                }
            } else {
                // Parent directory of the entry file, taken up to the last "/", is created first
                // so the output stream can open the file.
                String fileDir = path.substring(0, path.lastIndexOf("/"));
                File fileDirFile = new File(fileDir);

                if (!fileDirFile.exists()) {
                    fileDirFile.mkdirs();
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(decompressDir + "/" + entryName));

                try {
                    bi = new BufferedInputStream(zf.getInputStream(ze2));
                    try {
                        byte[] readContent = new byte[1024];
                        // Copies in 1 KB chunks until read returns -1, writing only the bytes read
                        // in each pass.
                        int readCount = bi.read(readContent);

                        while (readCount != -1) {
                            bos.write(readContent, 0, readCount);
                            readCount = bi.read(readContent);
                        }
                    } finally {
                        bi.close();
                    }
                } finally {
                    bos.close();
                }
            }

        }
        } finally {
            // The archive is closed even when an entry fails; the nested finally blocks close the
            // entry input before the output file.
            zf.close();
        }
    }

    /**
     * Replaces any earlier listener; all later mHandler callbacks go to this one.
     */
    public void setOnUpdateEmojiStateListener(IUpdateEmojiStateListener updateEmojiStateListener) {
        this.mUpdateEmojiStateListener = updateEmojiStateListener;
    }

    // 删除SD卡上的文件夹
    public void deleteSDCardFolder(File dir) {

        // 先把文件夹重命名再删除
        File to = new File(dir.getAbsolutePath() + System.currentTimeMillis());
        // The rename result is not checked; if the rename fails, the new name is not a directory
        // and nothing below is deleted.
        dir.renameTo(to);

        // Children are deleted first, with subfolders handled recursively, because a directory can
        // only be deleted once it is empty.
        if (to.isDirectory()) {
            String[] children = to.list();
            for (int i = 0; i < children.length; i++) {

                File temp = new File(to, children[i]);

                if (temp.isDirectory()) {
                    deleteSDCardFolder(temp);
                } else {
                    temp.delete();
                }
            }
            to.delete();
        }
    }

    /**
     * Reads an unpacked package: a top-level png becomes the tab thumbnail (the last one listed
     * wins if there are several), gif or png files in "gifs" become the gif list, and png files in
     * "thumbs" without "preview" in their name become the thumb list. Other files and folders are
     * ignored, and a missing or unreadable folder yields an empty entity. Lists follow listFiles
     * order, which the platform does not guarantee to be sorted.
     */
    public EmojiPackageEntity parseDecompressFile(File decompressFile) {

        EmojiPackageEntity packageEntity = new EmojiPackageEntity();
        File[] outFiles = decompressFile.listFiles();

        if (outFiles != null && outFiles.length > 0) {
            for (int i = 0; i < outFiles.length; i++) {
                File outFile = outFiles[i];
                String outFileName = outFile.getName();

                if (outFile.isDirectory()) {

                    File[] innerFiles = outFile.listFiles();

                    if ("gifs".equals(outFileName)) {
                        if (innerFiles != null && innerFiles.length > 0) {
                            for (int j = 0; j < innerFiles.length; j++) {
                                File innerFile = innerFiles[j];

                                if (innerFile.getName().endsWith("gif") || innerFile.getName().endsWith("png")) {
                                    packageEntity.getGifs().add(innerFile.getAbsolutePath());
                                }
                            }
                        }

                    } else if ("thumbs".equals(outFileName) && innerFiles != null && innerFiles.length > 0) {

                        for (int j = 0; j < innerFiles.length; j++) {
                            File innerFile = innerFiles[j];

                            // 过滤预览大图
                            if (innerFile.getName().endsWith("png") && !innerFile.getName().contains("preview")) {
                                packageEntity.getThumbs().add(innerFile.getAbsolutePath());
                            }
                        }
                    }
                } else {
                    if (outFileName.endsWith("png")) {
                        packageEntity.setStickerTabThumb(outFile.getAbsolutePath());
                    }
                }
            }
        }

        return packageEntity;
    }

    // 获取所有的表情在线包视图集合
    public List<View> getOnlineEmojiViews(Context context, EmojiPackageEntity packageEntity) {

        // A fresh data factory per package keeps these slices apart from the shared favourite
        // factory.
        DataFactory<String> onlineEmojiDataFactory = new DataFactory<String>();
        List<String> thumbs = packageEntity.getThumbs();
        onlineEmojiDataFactory.setDataSource(thumbs);
        List<View> result = new ArrayList<View>();

        // 获取表情的总页数
        int pagerCount = getEmojiPagerCount(thumbs);

        for (int i = 0; i < pagerCount; i++) {

            View favEmojiView = getEmojiContentView(context, pagerCount, onlineEmojiDataFactory.getData(i * 8, 8));

            result.add(favEmojiView);
        }

        return result;
    }

    /**
     * Same grid as createFavEmojiContentView but without side padding and without storing the
     * adapter as a tag.
     */
    public View getEmojiContentView(Context context, int pagerNum, List<String> tempFEmojiPaths) {

        View emojiView = View.inflate(context, R.layout.expression_gridview, null);

        GridView emojiGridView = (GridView) emojiView.findViewById(R.id.gridview);

        emojiGridView.setNumColumns(4);

        ExpressionAdapter emojiGridViewAdapter = new ExpressionAdapter(context, tempFEmojiPaths, 36);

        emojiGridView.setAdapter(emojiGridViewAdapter);
        emojiGridView.setOnItemClickListener(new EmojiItemClickListener(context));

        return emojiView;
    }

    public String getOnlineEmojiLocalPath() {
        return ONLINE_EMOJI_DOWNLOAD2LOCAL_PATH;
    }

    /**
     * Appends each stored favourite's local path and url mapping, then slices favEmojiLocalPath
     * into pages of 8. In loadFavEmoji it runs after the placeholder is added, so the placeholder
     * takes the first cell and is included in the page count.
     */
    public void createFavEmojiViews(Context context, List<FavEmojiPathModel> favEmojiLost) {

        for (FavEmojiPathModel favEmoji : favEmojiLost) {

            favEmojiLocalPath.add(favEmoji.getLoaclUrl());
            favEmojiUrlPair.put(favEmoji.getEmojiUrl(), favEmoji.getLoaclUrl());
        }

        // 获取收藏表情的总页数
        int pagerCount = getFavEmojiPagerCount();
        favEmojiDataFactory.setDataSource(favEmojiLocalPath);

        for (int i = 0; i < pagerCount; i++) {

            View favEmojiView = createFavEmojiContentView(context, pagerCount, favEmojiDataFactory.getData(i * 8, 8));

            favEmojiViews.add(favEmojiView);
        }
    }

    /**
     * Rebuilds the favourite pages in place: favEmojiViews stays the same list object, so holders
     * of getFavEmojiViews see the new pages. The page count is taken from favEmojiLocalPath, while
     * the pages are sliced from favEmojiLost.
     */
    public void updateEmojiViews(Context context, List<String> favEmojiLost) {

        List<View> tempViews = new ArrayList<View>();

        favEmojiViews.clear();
        favEmojiDataFactory.clear();

        // 获取收藏表情的总页数
        int pagerCount = getFavEmojiPagerCount();
        favEmojiDataFactory.setDataSource(favEmojiLost);

        for (int i = 0; i < pagerCount; i++) {

            View favEmojiView = createFavEmojiContentView(context, pagerCount, favEmojiDataFactory.getData(i * 8, 8));

            tempViews.add(favEmojiView);
        }

        favEmojiViews.addAll(tempViews);
    }

    private String getFavEmojiLocalPath(FavEmojiPathModel model) {
        StringBuilder sb = new StringBuilder(FAV_EMOJI_DOWNLOAD2LOCAL_PATH);
        // The file name is BaseApplication.hashKeyForDisk of the url plus ".png"; the same
        // computation is used for the download target and for the path stored on the model.
        sb.append(BaseApplication.getInstance().hashKeyForDisk(model.getEmojiUrl())).append(".png");
        return sb.toString();
    }

    /**
     * @param context
     * @param packageIconUrl
     *            在线表情包图标路径
     * @param onlineEmojiAdapter
     *            在线表情包的适配器
     */
    public ViewPager createOnlineEmojiView(Context context, String packageIconUrl, PagerAdapter onlineEmojiAdapter) {

        // Starts hidden; the icon url stored as the tag lets a caller find the pager that matches
        // a package tab.
        ViewPager onlineEmojiViewPager = new ViewPager(context);

        onlineEmojiViewPager.setVisibility(View.GONE);
        onlineEmojiViewPager.setAdapter(onlineEmojiAdapter);
        onlineEmojiViewPager.setTag(packageIconUrl);

        return onlineEmojiViewPager;
    }

    public ImageView createEmojiTabView(Context context, String stickerTagThumb, ImageView layoutParamsView) {

        // Width is reduced by one fourteenth with integer division, e.g. 140 becomes 130, and the
        // height is copied. The template view must already have layout params.
        LayoutParams params = new LayoutParams(layoutParamsView.getLayoutParams().width - layoutParamsView.getLayoutParams().width / 14,
                (int) layoutParamsView.getLayoutParams().height);

        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        // Padding is in raw pixels, not dp; the thumbnail is loaded asynchronously by Universal
        // Image Loader.
        imageView.setPadding(10, 4, 10, 4);

        ImageLoader.getInstance().displayImage(stickerTagThumb, imageView);

        return imageView;
    }

    /**
     * Created with the looper of the thread that first built the instance, so every listener
     * callback below runs on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case INIT_FAV_EMOJI_UI:
                
                if (mUpdateEmojiStateListener != null) {
                    mUpdateEmojiStateListener.initFavEmojiUi();
                }

                break;

            case DOWN_LOAD_FAV_EMOJI_SUCCESS:

                FavEmojiPathModel model = (FavEmojiPathModel) msg.obj;
                // The database row is written only after the file downloaded; the listener then
                // receives the new local path.
                IMDaoControl.getInstance().saveFavEmoji2Local(model);
                
                
                if (mUpdateEmojiStateListener != null) {
                    mUpdateEmojiStateListener.updateFavoriteEmoji(model.getLoaclUrl());
                }

                break;

            case UPDATE_FAV_EMOJI_UI:

                if (mUpdateEmojiStateListener != null) {
                    mUpdateEmojiStateListener.updateFavoriteEmoji();
                }

                break;

            // 更新默认表情状态
            case UPDATE_DEFAULT_EMOJI_UI:

                if (mUpdateEmojiStateListener != null) {
                    mUpdateEmojiStateListener.updateDefaultEmojiUi();
                }
                break;

            case LOAD_ONLINE_EMOJI_SUCCESS:
                // The object is the package list posted by loadOnlineEmojiFromServer, local
                // packages alone or new ones followed by local ones.
                List<OnlineEmojiDetailModel> emojiPackages = (List<OnlineEmojiDetailModel>) msg.obj;

                if (mUpdateEmojiStateListener != null) {
                    mUpdateEmojiStateListener.updateOnlineEmojiUi(emojiPackages);
                }
                break;

            case LOAD_ONLINE_EMOJI_FAIL:
                if (mUpdateEmojiStateListener != null) {
                    // An empty list lets the listener run the same update path as a successful
                    // load that found no packages.
                    mUpdateEmojiStateListener.updateOnlineEmojiUi(new ArrayList<OnlineEmojiDetailModel>());
                }
                break;

            case UNZIP_EMOJI_PACKAGE_SUCCESS:

                OnLineEmojiPathsModel onLineEmojiPaths = (OnLineEmojiPathsModel) msg.obj;

                if (mUpdateEmojiStateListener != null) {
                    // The folder is the decompress directory joined directly with the package
                    // name, matching the path loadOnlineEmoji builds for packages downloaded
                    // earlier.
                    mUpdateEmojiStateListener
                            .showEmojiPackage(parseDecompressFile(new File(onLineEmojiPaths.getDecompressDir() + onLineEmojiPaths.getPackageName())),
                                    onLineEmojiPaths.getPackageIconUrl());
                }
                break;
            }
        }
    };
}
