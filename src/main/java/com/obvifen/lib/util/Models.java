/*
 * Classifies the running device by comparing Build.MODEL and the firmware string Build.DISPLAY
 * against fixed model constants and substrings. isModel is the base check that the other methods
 * use for model matching. isCustomMachine joins the lw_machine test with the ordinary custom test.
 * The ordinary test first rules out lw_machine devices, then accepts the customOne list, two
 * listed models, or certain display substrings. No state is kept, and each call rereads Build.
 */
package com.obvifen.lib.util;

import android.content.Context;
import android.os.Build;

import com.obvifen.base.commons.FileUtil;

import java.util.HashMap;
import java.util.Map;

public class Models {
    private static final String lwMachine = "lw_machine";
    //--------------------------其它平板---------------------------------------
    public static final String ZTEA2015 ="ZTE A2015";
    public static final String ZTEB2015 ="ZTE B2015";
    public static final String COOLPAD5109 ="Coolpad 5109";
    public static final String ZTEN909 ="ZTE N909";
    public static final String EBEN_T7 ="EBEN T7";
    public static final String EBEN_A2 ="EBEN A2";
    public static final String ZTEB880 ="ZTE B880";
    public static final String ZTEQ519T ="ZTE Q519T";
    //等于当前型号返回true
    public static boolean isModel(String model){
        return Build.MODEL.equalsIgnoreCase(model);
    }
    //包含当前型号返回true
    public static boolean isModel(String ... models){
        boolean flag=false;
        for(String model:models){
            if(isModel(model)){
                flag=true;
                break;
            }
        }
        return flag;
    }

    public static boolean isCustomMachine(Context ctx){
        return isOrdinaryCustomMachine(ctx) || isLwMachine(ctx);
    }

    /**
     * 需要兼容x5
     */
    public static boolean isSupportX5Machine() {
        return !isModel(HP_YUNOS_BOOK);
    }

    public static boolean isOrdinaryCustomMachine(Context ctx){
        // 排除 lw_machine 设备
        if (!isLwMachine(ctx) ) {
            try {
                if (!isCustomOneMachine(ctx)) {

                    if (isModel(ZTEN909, COOLPAD5109)) {
                        return true;
                    }

                    String strDisplay = Build.DISPLAY;

                    // Logs the display string and the three substring results on every call that
                    // reaches this point.
                    FileUtil.writeLogtoSdcard("strDisplay", strDisplay.toLowerCase() + "----" + strDisplay + "----" + strDisplay.toLowerCase().contains("_lw_") + "-----" + strDisplay.toLowerCase().contains("_lvwang") + "-----" + strDisplay.toLowerCase().contains("lvwang_"), true);
                    if (strDisplay.toLowerCase().contains("_lw_")) {
                        return true;
                    }
                    if (strDisplay.toLowerCase().contains("_lvwang")) {
                        return true;
                    }
                    if (strDisplay.toLowerCase().contains("lvwang_")) {
                        return true;
                    }
                }else{
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 型号在定制列表中，或固件版本包含 _yt_ 时返回true
     */
    public static boolean isCustomOneMachine(Context ctx) {
        boolean flag=false;
        String model = Build.MODEL;
        String strDisplay = Build.DISPLAY;
        String[] customModels=new String[]{"zte n986","zte n798+","zte n5",
                "zte n900","zte n900d","hs-e968",
                "hs-e936","ideataba5000-e","s7-601c",
                "hs-i630t"};
        Map<Integer,Object> customModelParams=new HashMap<>();
        // Entries are keyed by index, but only containsValue is used, so this is a lookup in the
        // lowercase list: model "ZTE N5" lowers to "zte n5" and matches.
        for(int i=0;i<customModels.length;i++){
            customModelParams.put(i,customModels[i]);
        }
        if(customModelParams.containsValue(model.toLowerCase())||strDisplay.toLowerCase().contains("_yt_")){
            flag=true;
        }
        return flag;
    }

    public static boolean isLwMachine(Context ctx){
        String strDisplay = Build.DISPLAY;
        if (strDisplay.toLowerCase().contains(lwMachine)) {
            return true;
        }
        // Case-insensitive, so a display holding "LW_MACHINE" in capitals still matches; the "gn"
        // test applies only to the two listed models.
        if (isModel(ZTEB880,ZTEQ519T)&&strDisplay.toLowerCase().contains("gn")) {
            return true;
        }
        return false;
    }


    public static final String HP_YUNOS_BOOK="YunOS_Book";

    public static boolean isEben(){
        return isModel(EBEN_T7,EBEN_A2);
    }

    public static boolean usageOpsCheckBad(){
        return isModel(ZTEB2015,ZTEA2015);
    }
}
