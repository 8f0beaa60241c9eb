/*
 * Loads emoticon entries from the "expression.plist" asset and exposes them through one shared
 * instance. The first getInstance call stores the context and starts a load: an Observable
 * SAX-parses the asset with an EmojiconHandler on an IO thread and delivers the result on the main
 * thread. The static list is assigned twice, once on the IO thread straight after parsing and
 * again in onNext on the main thread. Until then getEmojiconList returns the initial empty list.
 * If reading or parsing fails, the stack trace is printed and the previous list stays in place.
 */
package com.melsarel.green.one.view.messagechat.utils;

import android.content.Context;

import com.obvifen.lib.homepage.message.model.Emojicon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DefaultEmojiconDatas {

    private static final String TAG = DefaultEmojiconDatas.class.getSimpleName();

    /**
     * Starts as an empty list, so callers never get null before loading finishes. A finished load
     * replaces this field rather than filling the list, so a reference fetched earlier stays
     * empty.
     */
    private static List<Emojicon> emojiconList = new ArrayList<>();
    private static Context mContext;

    public static DefaultEmojiconDatas instance;

    /**
     * Only the context from the first call is used. Later calls return the same instance and
     * ignore their argument.
     */
    public static synchronized DefaultEmojiconDatas getInstance(Context context) {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new DefaultEmojiconDatas(context);
                }
            }
        }

        return instance;
    }

    /**
     * Each construction starts another parse, and that parse overwrites the static context and
     * list shared by every instance.
     */
    public DefaultEmojiconDatas(Context context) {
        mContext = context;
        createData(context);
    }

    public List<Emojicon> getEmojiconList() {
        return emojiconList;
    }

    /**
     * The parameter shadows the static field of the same name, so the asset is opened with the
     * context passed in here.
     */
    private static void createData(Context mContext) {
        Observable.OnSubscribe<List<Emojicon>> onSubscribe = new Observable.OnSubscribe<List<Emojicon>>() {
            @Override
            public void call(Subscriber<? super List<Emojicon>> subscriber) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser saxParser = factory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();
                    EmojiconHandler emojiconHandler = new EmojiconHandler();
                    xmlReader.setContentHandler(emojiconHandler);
                    InputStream inputStream = mContext.getAssets().open("expression.plist");
                    // The inner try closes the stream in the finally block even when parse throws.
                    // The outer catch then handles the exception.
                    try {
                        xmlReader.parse(new InputSource(inputStream));
                    } finally {
                        inputStream.close();
                    }
                    emojiconList = emojiconHandler.getEmojiconList();
                    // onCompleted is never called and errors are caught above, so the empty
                    // onCompleted and onError callbacks below never do work.
                    subscriber.onNext(emojiconHandler.getEmojiconList());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Parsing and file reading run on an IO scheduler. Only the onNext assignment is moved to
        // the Android main thread.
        Observable.create(onSubscribe)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Emojicon>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Emojicon> emojicons) {
                        emojiconList = emojicons;
                    }
                });
    }
}
