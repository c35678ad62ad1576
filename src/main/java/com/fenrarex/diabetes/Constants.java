/*
 * Static helpers and fixed option data shared across the app: image loading with a placeholder
 * fallback, intent and storage key names, and id/label lists for pickers. Each list method builds
 * a new ArrayList on every call, so a caller may change its copy without affecting anyone else.
 * getRelationInt and getRelationStr translate between relation labels and ids by searching the
 * list that getRelation builds.
 */
package com.fenrarex.diabetes;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrarex.diabetes.db.Tag;
import com.google.gson.Gson;
import com.belvonix.xhb.lib.db.DbHelperOrm;
import com.belvonix.xhb.lib.util.ImageLoaderUtil;
import com.touchon.widget.ItemData;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * One Gson instance shared by the whole app, so JSON conversion needs no per-call setup.
     */
    public static Gson gson =new Gson();

    /**
     * isLocal goes straight to the loader; FanApp.loadAvaterTemp calls this with a local file path
     * and true.
     */
    public static void loadImage(ImageView image, String url, boolean isLocal) {
        ImageLoaderUtil.displayImage(url,image, isLocal);

    }

    /**
     * Uses q_ph_img as the fallback image through the overload below.
     */
    public static void loadImage(ImageView image, String url) {
        loadImage(image, url, R.drawable.q_ph_img);
    }

    /**
     * A null or empty url never reaches the loader and only shows res; otherwise res is also
     * handed to the loader, and how it uses it there is up to ImageLoaderUtil.
     */
    public static void loadImage(ImageView image, String url, int res) {
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(res);
        }else{
            ImageLoaderUtil.displayImage(url,image, res);
        }
    }

    public static final int imageWidth = 480;
    public static final int imageHeight = 800;

    public static final int imageWidth2 = 720;
    public static final int imageHeight2 = 1080;

    /**
     * Intent extra key that IntentUtil uses for either a User object or an int user id, so the
     * receiving screen must know which type it is given.
     */
    public static final String EXTRA_DATA="EXTRA_DATA";

    /**
     * Queries the ORM database on every call for all Tag rows whose pid column is "12"; nothing is
     * cached.
     */
    public static List<Tag> getComplication() {
        return DbHelperOrm.queryForAll(Tag.class,"pid","12");
    }

    /**
     * Ids run from 0 to 4 in display order, so id 0 is a real choice here, unlike the other lists,
     * which start at 1.
     */
    public static List<ItemData> getDiabetesType() {
        List<ItemData> list=new ArrayList<>();
        ItemData itemData0=new ItemData(0,"糖前");
        list.add(itemData0);
        ItemData itemData1=new ItemData(1,"1型");
        list.add(itemData1);

        ItemData itemData2=new ItemData(2,"2型");
        list.add(itemData2);

        ItemData itemData3=new ItemData(3,"妊娠");
        list.add(itemData3);

        ItemData itemData4=new ItemData(4,"特殊型");
        list.add(itemData4);
        return list;
    }

    public static List<ItemData> getSportType() {
        List<ItemData> list=new ArrayList<>();
        ItemData itemData1=new ItemData(1,"最低强度运动");
        list.add(itemData1);

        ItemData itemData2=new ItemData(2,"低强度运动");
        list.add(itemData2);

        ItemData itemData3=new ItemData(3,"中等强度运动");
        list.add(itemData3);

        ItemData itemData4=new ItemData(4,"高强度运动");
        list.add(itemData4);
        return list;
    }

    public static List<ItemData> getProgramType() {
        List<ItemData> list=new ArrayList<>();
        ItemData itemData1=new ItemData(1,"饮食运动控制");
        list.add(itemData1);

        ItemData itemData2=new ItemData(2,"口服药");
        list.add(itemData2);

        ItemData itemData3=new ItemData(3,"胰岛素");
        list.add(itemData3);

        ItemData itemData4=new ItemData(4,"胰岛素＋口服药");
        list.add(itemData4);

        ItemData itemData5=new ItemData(5,"中成药、理疗等其它方式");
        list.add(itemData5);
        return list;
    }

    /**
     * Searches a freshly built relation list; str must not be null, because equals is called on
     * it. A label that is not in the list returns 0, which no relation uses. Example: "配偶" returns
     * 3.
     */
    public static int getRelationInt(String str) {
        List<ItemData> items=getRelation();

        for(ItemData item:items){
            if(str.equals(item.name)){
                return item.id;
            }
        }

        return 0;
    }

    /**
     * Reverse of getRelationInt; an id with no match, such as 0, returns an empty string rather
     * than null.
     */
    public static String getRelationStr(int id) {
        List<ItemData> items=getRelation();

        for(ItemData item:items){
            if(id==item.id){
                return item.name;
            }
        }

        return "";
    }

    /**
     * Both lookups above read this list, so an id or label changed here changes both directions
     * together.
     */
    public static List<ItemData> getRelation() {
        List<ItemData> list=new ArrayList<>();
        ItemData item1=new ItemData(1,"子女");
        list.add(item1);

        ItemData item2=new ItemData(2,"亲戚");
        list.add(item2);

        ItemData item3=new ItemData(3,"配偶");
        list.add(item3);

        ItemData item4=new ItemData(4,"其他");
        list.add(item4);

        return list;
    }

    public static List<ItemData> getSexItem() {
        List<ItemData> list=new ArrayList<>();


        ItemData user_man=new ItemData(1,"男");
        list.add(user_man);
        ItemData user_woman=new ItemData(2,"女");
        list.add(user_woman);
        return list;
    }

    public static final String BLUE_ADDRESS="BLUE_ADDRESS";
    public static final String FILE_PATH_KEY = "file_path_key";

    /**
     * Maps role codes 1 to 4 to labels; any other value matches no case and returns an empty
     * string.
     */
    public static String getUserRole(int userRole) {
        String mRole="";
        switch (userRole){
            case 1:mRole="糖友";break;
            case 2:mRole="家属";break;
            case 3:mRole="医护";break;
            case 4:mRole="其他";break;
        }
        return mRole;
    }

}
