package com.galleno.imagechooser.ui;

/**
 * Screen of one folder's images (extras MainActivity.EXTRA_TITLE and EXTRA_IMAGES_DATAS).
 * MainActivity and AllPhotoPup only name it in an Intent that is never started; the folder is
 * shown in MainActivity's own grid instead.
 */
public class ImageListActivity extends BaseActivity {
}
