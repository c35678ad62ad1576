/*
 * Lets the user pick up to maxSelect images from the public DCIM folder and returns their paths.
 * On view setup, getdata scans DCIM recursively through getFileList and getFilePath, which collect
 * .jpg and .png paths into the shared allFile list; the list is then sorted and given to the grid
 * adapter. Grid taps toggle selection in the adapter and refresh the Done button's label and
 * enabled state. Done reads the chosen paths on a background thread, and jumpBack finishes with
 * RESULT_OK carrying them under file_path_key. The cancel button, the left nav button and the back
 * key all end through backUplevel with RESULT_CANCELED.
 */
package com.fenrarex.diabetes.act.album;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.album.adapter.MultipleAlbumAdpter;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 多选相册
 */
@EActivity(R.layout.activity_mul_album)
public class MultipleAlbumActivity extends QBaseAct {

    @ViewById(R.id.multiple_gv)
    GridView gridView;

    @ViewById(R.id.done)
    Button mDone;

    /**
     * Selection cap checked in the grid click handler; a value of -1 removes the cap.
     */
    private int maxSelect = 9;


    private MultipleAlbumAdpter multipleAlbumAdpter;
    /**
     * Shared accumulator that the recursive getFilePath calls append to; getFileList clears it
     * first and returns this same list.
     */
    List<String> allFile = new ArrayList<String>();
    /**
     * Sorts paths in reverse, case-insensitive order. For "a.jpg" and "B.png", "b.png" compares
     * above "a.jpg", so B.png comes first. A null first argument returns -1 and a null second
     * argument returns 1.
     */
    Comparator<String> comparator = new Comparator<String>() {

        @Override
        public int compare(String f1, String f2) {
            if (f1 != null && f2 != null) {
                return f2.compareToIgnoreCase(f1);
            } else {
                if (f1 == null) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }
    };

    @Override
    public void setupNavbar() {
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setText(R.id.tv_nav_title, "相册胶圈");
        setText(R.id.tv_nav_right, "取消");
        setAction(R.id.lyt_nav_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MultipleAlbumActivity.this.backUplevel();
            }
        });
        setAction(R.id.tv_nav_right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MultipleAlbumActivity.this.backUplevel();
            }
        });
    }

    @Click(R.id.done)
    void onClickDone() {
        compressing(false);
    }

    /**
     * Shared exit for the cancel button, the left nav button and the back key.
     */
    private void backUplevel() {
        finishWithAnim(this);
        setResult(RESULT_CANCELED);
    }

    @AfterViews
    void init() {
        setNavbarView(R.layout.navbar_01);
        setupNavbar();
        // getdata returns null only when the scan throws; in that case no adapter or click handler
        // is set.
        ArrayList<String> picUrls = (ArrayList<String>) getdata();
        if (picUrls != null) {
            mDone.setText("完成");
            // Starts disabled and grey because nothing is selected yet; the click handler restores
            // this state whenever the count drops back to zero.
            mDone.setEnabled(false);
            mDone.setTextColor(getResources().getColor(R.color.tv_color_silvery_grey));
            multipleAlbumAdpter = new MultipleAlbumAdpter(picUrls, this);
            gridView.setAdapter(multipleAlbumAdpter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int count = 0;
                    //如果无限制，maxSelect设为-1
                    if (maxSelect == -1) {
                        multipleAlbumAdpter.choiceState(position);
                        count = multipleAlbumAdpter.getChooseNum();

                    } else {
                        // Only adding is capped. An unselected item is toggled on only while fewer
                        // than maxSelect are chosen, but a selected one can always be toggled off.
                        // With 9 chosen, tapping a tenth shows the toast, the count stays 9 and
                        // the button keeps reading 完成(9).
                        if (!multipleAlbumAdpter.isChoosed(position)) {
                            int count1 = multipleAlbumAdpter.getChooseNum();
                            if (count1 < maxSelect) {
                                multipleAlbumAdpter.choiceState(position);
                            } else {
                                UtilUI.showToast("最多一次选择" + maxSelect + "张");
                            }
                        } else {
                            multipleAlbumAdpter.choiceState(position);
                        }
                        count = multipleAlbumAdpter.getChooseNum();
                    }

                    if (count == 0) {
                        mDone.setText("完成");
                        mDone.setEnabled(false);
                        mDone.setTextColor(getResources().getColor(R.color.tv_color_silvery_grey));
                    } else {
                        mDone.setText(String.format("完成(%d)", count));
                        mDone.setEnabled(true);
                        mDone.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
        }
    }


    /**
     * Runs off the UI thread under the id compressing. With isNeedCompress false, which is what
     * the Done button passes, it hands the adapter's chosen paths straight to jumpBack.
     */
    @Background(id = "compressing")
    void compressing(final boolean isNeedCompress) {
        ArrayList<String> arrayList = multipleAlbumAdpter.getChoosePhtoto();
        if (!isNeedCompress) {//判断是否需要压缩
            jumpBack(arrayList);
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread and otherwise posts it there, so
     * setResult and finish always run on the UI thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void jumpBack(ArrayList<String> filePaths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("file_path_key", filePaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private List<String> getdata() {
        List<String> imgPathList = null;
        try {
            // Any exception while resolving or scanning the folder is swallowed, and the method
            // then returns null.
            String absolutePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            imgPathList = getFileList(absolutePath);

        } catch (Exception e) {

        }
        return imgPathList;

    }

    @Override
    public void onBackPressed() {
        backUplevel();
    }

    /**
     * getFilePath returns allFile itself, so sorting filePath sorts allFile in place before it is
     * returned. If strPath does not exist, the cleared, empty list is returned.
     */
    public List<String> getFileList(String strPath) {
        allFile.clear();
        File f = new File(strPath);
        if (f.exists()) {
            //按文件名排序
            List<String> filePath = getFilePath(f);
            Collections.sort(filePath, comparator);
        }
        return allFile;
    }

    public List<String> getFilePath(File dir) {
        String path = dir.getAbsolutePath();
        // The extension checks use case-sensitive endsWith, so only lowercase .jpg and .png names
        // match. A plain file passed in directly is added as a single entry.
        if (!dir.isDirectory() && (path.endsWith(".jpg") || path.endsWith(".png"))
        ) {
            allFile.add(dir.getAbsolutePath());
        } else if (dir.isDirectory()) {
            File[] fs = dir.listFiles();
            // listFiles() returns null for unreadable directories
            if (fs != null) {
                for (File f1 : fs) {
                    String path1 = f1.getAbsolutePath();
                    if (!f1.isDirectory() && (path1.endsWith(".jpg") || path1.endsWith(".png"))
                    ) {
                        allFile.add(f1.getAbsolutePath());
                    } else if (f1.isDirectory()) {
                        // Each recursive call appends to the same allFile list, which gives a
                        // depth-first collection of the whole tree.
                        getFilePath(f1);
                    }
                }
            }
        }
        return allFile;
    }

}
