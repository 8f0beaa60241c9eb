/*
 * Builds and creates the app's storage folders and offers small file helpers. A static root path,
 * chosen by initRootDirectoryPath from external storage or the cache directory, is shared by every
 * instance. getArrayDir appends folder names to that root and creates each missing level in order.
 * Each directory getter goes through it and returns a path ending in a separator. The static
 * helpers copy, test and delete single files apart from that root.
 */
package com.obvifen.base.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.obvifen.base.log.LogMan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件管理操作对象
 * <p>
 * 目录结构如下：
 * .greenone
 * +im：IM文件
 * +zhixike
 * +image：聊天（群聊）保存的图片
 * +voice：聊天语音文件
 * +file：用户接收的各种文件（如word文档等）
 * +classroom：课程文件
 */

public class FileManager {
    /**
     * Set lazily by getInstance. The context passed on the first call is kept for every later
     * caller.
     */
    private static FileManager instance;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 主目录
     */
    public static final String ROOT_FOLDER = ".greenone";
    /**
     * 应用主目录
     */
    public static final String IM_FOLDER = "im";
    public static final String APP_FOLDER = "zhixike";
    public static final String IMAGE_DIR_NAME = "image";
    public static final String VOICE_DIR_NAME = "voice";
    public static final String FILE_DIR_NAME = "file";


    public static final String DIR_NAME_PHOTO = "photo";
    public static final String DIR_NAME_VIDEO = "video";
    public static final String DIR_NAME_BUFFER = "buffer";

    public static final String DIR_NAME_DATA = "data";

    public static final String LOGDIR_NAME = "log";

    /**
     * Each array lists folder names from the root downward. getArrayDir walks them in order, so
     * parents must come before children.
     */
    private final String[] IM_FILE_FOLDER = new String[]{ROOT_FOLDER, IM_FOLDER};
    private final String[] IMAGE_FILE_FOLDER = new String[]{ROOT_FOLDER, APP_FOLDER, IMAGE_DIR_NAME};
    private final String[] VOICE_FILE_FOLDER = new String[]{ROOT_FOLDER, APP_FOLDER, VOICE_DIR_NAME};
    private final String[] DOWNLOAD_FILE_FOLDER = new String[]{ROOT_FOLDER, APP_FOLDER, FILE_DIR_NAME};
    /**
     * MODULE_CLASSROOM is declared further down, but it is a static constant, so it is already set
     * when this instance field is initialized.
     */
    private final String[] CLASSROOM_FOLDER = new String[]{ROOT_FOLDER, APP_FOLDER, MODULE_CLASSROOM};
    /**
     * 机器人文件文件夹目录
     */
    public static final String ROBOT_PEN_DIR_NAME = "robot_pen";
    private Context applicaitonContext;

    /**
     * Static, so one value is shared by every FileManager. Null or empty means no root has been
     * chosen yet.
     */
    public static String rootDirectoryPath;
    public static final String MODULE_CLASSROOM = "classroom";

    public FileManager(Context context) {
        applicaitonContext = context;
    }

    /**
     * Only the first call constructs an instance, so a different context passed later is ignored.
     */
    public static FileManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileManager(context);
        }
        return instance;
    }

    /**
     * 设置存储的根目录，外部存储不可用时使用缓存目录
     */
    public void initRootDirectoryPath() {
        // External storage is used when it is mounted or when it is built in rather than
        // removable. If neither holds, an earlier value of rootDirectoryPath is kept.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
            rootDirectoryPath = Environment.getExternalStorageDirectory().getPath();
        // Falls back to the app cache directory only when no root has been set at all.
        if (StringUtil.isNullOrInfiniteEmpty(rootDirectoryPath))
            rootDirectoryPath = applicaitonContext.getCacheDir().getPath();
    }

    private String getArrayDir(String[] pathNameArr) {
        // The root is chosen lazily, so callers need not call initRootDirectoryPath first.
        if (StringUtil.isNullOrInfiniteEmpty(rootDirectoryPath))
            initRootDirectoryPath();
        String pathName = rootDirectoryPath;
        // Each level is created with a single-level mkdir, which works only because the previous
        // iteration handled the parent. For IMAGE_FILE_FOLDER this creates <root>/.greenone, then
        // .greenone/zhixike, then .greenone/zhixike/image.
        for (int i = 0; i < pathNameArr.length; i++) {
            String name = pathNameArr[i];
            pathName = pathName + File.separator + name;
            File dirFirstFile = new File(pathName);
            if (!dirFirstFile.exists()) {
                // A failed mkdir is only logged, and the path is still returned, so a caller may
                // get a directory that does not exist.
                if (!dirFirstFile.mkdir()) {
                    // 创建目录失败的问题
                    LogMan.writeToSdCard(TAG, "目录" + dirFirstFile.getAbsolutePath() + "创建失败！");
                }
            }
        }
        // The trailing separator lets callers append a file name directly.
        return pathName + File.separator;
    }

    /**
     * 获取存储图片的目录
     *
     */
    public String getStorageImageDirectory() {
        return getArrayDir(IMAGE_FILE_FOLDER);
    }

    /**
     * 获取存储音频的目录
     *
     */
    public String getStorageVoiceDirectory() {
        return getArrayDir(VOICE_FILE_FOLDER);
    }

    /**
     * 获取文件存放的目录
     */
    public String getStorageDownLoadDirectory() {
        return getArrayDir(DOWNLOAD_FILE_FOLDER);
    }

    /**
     * 课程文件目录
     *
     * @param type 课程文件类型
     * @return 课程文件目录路径
     */
    public String getClassRoomDirectory(@NonNull String type) {
        // Copies the base classroom levels and appends type as one more level. For example, type
        // "robot_pen" yields <root>/.greenone/zhixike/classroom/robot_pen/.
        String[] classRoomArr = new String[CLASSROOM_FOLDER.length + 1];
        for (int i = 0; i < CLASSROOM_FOLDER.length; i++) {
            classRoomArr[i] = CLASSROOM_FOLDER[i];
        }
        classRoomArr[classRoomArr.length - 1] = type;
        return getArrayDir(classRoomArr);
    }

    /**
     * 获取临时文件的地址
     */
    public String getGmfResourceTmpFilePath() {
        // The name uses the current millisecond, so two calls in the same millisecond return the
        // same path. Only the folders are created here, not the file.
        return getArrayDir(IM_FILE_FOLDER) + "gmf_resource_tmp" + System.currentTimeMillis() + ".txt";
    }

    /**
     * 获取临时文件
     */
    public File getGmfResourceTmpFile() {
        String filePath = getArrayDir(IM_FILE_FOLDER) + "gmf_resource_tmp" + System.currentTimeMillis() + ".txt";
        LogMan.writeToSdCard(TAG, "filePath:" + filePath, true);
        File tmpFile = new File(filePath);
        // If a file with this name already exists, it is returned as is.
        if (!tmpFile.exists()) {
            LogMan.writeToSdCard(TAG, "tmpFile is no exists", true);
            boolean createFlag = false;
            try {
                createFlag = tmpFile.createNewFile();// 创建文件
            } catch (IOException e) {
                e.printStackTrace();
                LogMan.writeToSdCard(TAG, "e:" + e.getMessage(), true);
            }
            // Returns null when createNewFile reports false or throws.
            if (!createFlag)
                return null;
        }
        return tmpFile;
    }

    /**
     * 获取IM目录地址
     */
    public String getIMFileFolder() {
        return getArrayDir(IM_FILE_FOLDER);
    }

    /**
     * 获取机器人文件目录地址
     */
    public String getRenraDorFolder(String childDirName) {
        // Resolves to <root>/.greenone/zhixike/classroom/robot_pen/ and creates each of those
        // levels first.
        String renraDorDir = getClassRoomDirectory(ROBOT_PEN_DIR_NAME);
        // renraDorDir already ends with a separator. Only childDirName's own level is created, so
        // it must not name nested missing directories.
        renraDorDir += childDirName + File.separator;
        File dirFirstFile = new File(renraDorDir);
        if (!dirFirstFile.exists()) {
            if (!dirFirstFile.mkdir()) {
                // 创建目录失败的问题
                LogMan.writeToSdCard(TAG, "目录" + renraDorDir + "创建失败！");
            }
        }
        return renraDorDir;
    }

    /**
     * 获取存储在sdcard的图片
     *
     * @param fullPathFile 图片完整路径
     * @return 解码后的图片
     */
    public Bitmap getBitmap(String fullPathFile) {
        // Decodes the whole image into memory. BitmapFactory.decodeFile returns null when the file
        // is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(fullPathFile);
        return bitmap;
    }

    /**
     * 创建文件夹如果不存在
     *
     * @param directoryPath 文件夹路径
     */
    public void createFileIfNoExist(String directoryPath) {
        File folderFile = new File(directoryPath);
        // Creates only the last path level and ignores the mkdir result. Despite the method name,
        // it makes a folder, not a file.
        if (!folderFile.exists())
            folderFile.mkdir();
    }

    /**
     * 获取图片目录下文件的大小
     *
     */
    public long getFileSize(String fileName) {
        // Looks in the image folder and creates it if needed. The extra separator repeats the
        // trailing one, but File collapses it, and length returns 0 for a missing file.
        return (new File(getStorageImageDirectory() + File.separator + fileName).length());
    }

    /**
     * 删除文件夹
     *
     * @param directoryPath 文件夹路径
     */
    public void deleteDirectory(String directoryPath) {
        File dirFile = new File(directoryPath);
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                // Only direct children are removed. File.delete returns false for a non-empty
                // subdirectory, and the final delete of dirFile then also returns false, so the
                // folder must hold only files and empty folders.
                String[] children = dirFile.list();
                for (int i = 0; i < children.length; i++) {
                    new File(dirFile, children[i]).delete();
                }
            }
            dirFile.delete();
        }

    }

    /**
     * 在后台线程删除文件
     *
     * @param fullPathFile 文件完整路径
     */
    public static void deleteFile(final String fullPathFile) {
        // The caller returns at once and gets no result. The empty-path check and the deletion
        // both run on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(fullPathFile)) {
                    return;
                }

                File file = new File(fullPathFile);
                // Only a regular file is deleted; a directory is skipped.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
        }).start();
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile 文件路径
     * @return 文件是否存在
     */
    public static boolean isFileExists(String strFile) {
        boolean isexists = false;
        try {
            // A null path makes the File constructor throw NullPointerException, which is caught,
            // so the result stays false.
            File f = new File(strFile);
            if (f.exists()) {
                isexists = true;
            } else {
                isexists = false;
            }
        } catch (Exception e) {
        }
        return isexists;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread;
            File oldfile = new File(oldPath);
            // When the source is missing, the method returns without doing anything or reporting
            // it.
            if (oldfile.exists()) {
                // 文件存在时
                InputStream inStream = new FileInputStream(oldPath);
                try {
                    // 读入原文件
                    FileOutputStream fs = new FileOutputStream(newPath);
                    try {
                        byte[] buffer = new byte[1444];
                        // Writes exactly byteread bytes per chunk, so a final partial chunk is not
                        // padded. bytesum is a running total that is only printed.
                        while ((byteread = inStream.read(buffer)) != -1) {
                            bytesum += byteread;
                            System.out.println(bytesum);
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        // The nested finally blocks close the output and then the input, even when
                        // a read or write throws.
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }


}
