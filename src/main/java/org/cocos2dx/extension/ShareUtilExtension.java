/*
 * Shares text, a web page with an image, or one or more images from a Cocos2d-x activity through
 * Android's ACTION_SEND chooser. init stores the activity and an optional drawable resource id,
 * and every other method reads those statics, so it must run first. Image sources go through
 * getImageBitmap, which picks a loader by substring of the path. saveImage then writes the bitmap
 * to an "image" folder on external storage, registers it with MediaStore and returns its path,
 * which is sent as a file or FileProvider URI. Each saved path goes into a shared list, and after
 * 20 seconds a background thread started by the share deletes every listed file.
 */
package org.cocos2dx.extension;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareUtilExtension {
    /**
     * -1 means no resource id was given, so getApplicationBitmap falls back to the launcher icon
     * from PackageManager.
     */
    public static int share_pic_id = -1;
    private final static int SHARE_TEXT = 101;
    private final static int SHARE_IMAGE = 102;
    private static Cocos2dxActivity instance;
    /**
     * Paths of saved share images waiting for deletion. CopyOnWriteArrayList lets cleanup threads
     * remove entries while iterating, and lets another share add paths at the same time, without
     * ConcurrentModificationException.
     */
    private static List<String> saveImagelist = new CopyOnWriteArrayList<>();

    /**
     * Must be called before any share method, since all of them dereference instance.
     */
    public static void init(Cocos2dxActivity activity, int picId) {
        instance = activity;
        share_pic_id = picId;
    }

    /**
     * 单条文字分享
     * kPackage 目标应用的包名 kClass 目标Activity的类名
     */
    public static void shareText(String kPackage, String kClass, String title) {
        Intent textIntent = new Intent();
        // Both names must be non-empty to pin the intent to one activity; otherwise the installed
        // check is skipped and the chooser lists every matching app.
        if (!kPackage.equals("") && !kClass.equals("")) {
            if (!isApplicationAvilible(kPackage)) {
                showToast("您还未安装该应用");
                return;
            }
            // For this class only a toast is shown; the text share still goes ahead.
            if (kClass.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                showToast("抱歉！暂只支持分享图片到朋友圈");
            }
            textIntent.setComponent(new ComponentName(kPackage, kClass));
        }

        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, title);
        // The chooser wraps the intent even when a component is set.
        instance.startActivity(Intent.createChooser(textIntent, "分享到……"));
    }

    /**
     * 分享网页
     * kPackage 目标应用的包名 kClass 目标Activity的类名
     */
    public static void shareWebpage(String kPackage, String kClass, String title, String message, String shareImage) {

        Intent urlIntent = new Intent();

        if (!kPackage.equals("") && !kClass.equals("")) {
            if (!isApplicationAvilible(kPackage)) {
                showToast("您还未安装该应用");
                return;
            }
            if (kClass.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
                showToast("抱歉！暂只支持分享图片到朋友圈");
            }
            urlIntent.setComponent(new ComponentName(kPackage, kClass));
        }
        urlIntent.setAction(Intent.ACTION_SEND);
        urlIntent.setType("text/plain");
        urlIntent.putExtra(Intent.EXTRA_TEXT, title);
        urlIntent.putExtra(Intent.EXTRA_SUBJECT, message);

        // The image here always comes from getApplicationBitmap (resource id or launcher icon). If
        // saving fails the path is "", new File("") does not exist, so only an error is logged and
        // no chooser opens.
        final String imagePath = saveImage(getApplicationBitmap());
        File imgFile = new File(imagePath);
        if (imgFile.exists()) {
            // From API 24 a FileProvider content URI with authority "<package>.provider" is used,
            // because file URIs can't be handed to other apps there; older versions get a plain
            // file URI. The manifest must declare a provider with that authority.
            urlIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(AppActivity.getContext(), AppActivity.getContext().getApplicationContext().getPackageName() + ".provider", imgFile) : Uri.fromFile(imgFile));
            instance.startActivity(Intent.createChooser(urlIntent, "分享到……"));
        } else {
            Log.e("imgFile", "图片不存在========" + imgFile.getAbsoluteFile());
        }
        // The path is listed even when it is "" or nothing was shared; the cleanup loop then finds
        // no file and only removes the entry.
        saveImagelist.add(imagePath);

        // The thread clears every path in the list when it wakes, not only the one added by this
        // call.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(20 * 1000);
                    // The for-each walks a snapshot of the list, so remove inside the loop does
                    // not disturb it.
                    for (String path : saveImagelist) {
                        File file = new File(path);
                        if (file.exists()) {
                            deleteImage(path);
                        }
                        saveImagelist.remove(path);
                    }
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }


    //原生分享图片
    public static void shareImage(String kPackage, String kClass, String title, String shareImage) {
        Intent intent = new Intent();
        intent.setType("image/*");
        try {
            // shareImage is a JSON array string of image sources; a parse error is caught and
            // printed and nothing is shared. Example: ["a.png"] takes the ACTION_SEND branch,
            // while ["a.png","b.png"] takes ACTION_SEND_MULTIPLE with a URI list.
            JSONArray imsharr = new JSONArray(shareImage);
            // An empty array has length 0 and goes to the multiple branch, which opens the chooser
            // with an empty URI list.
            if (imsharr.length() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                if (!kPackage.equals("") && !kClass.equals("")) {
                    if (!isApplicationAvilible(kPackage)) {
                        showToast("您还未安装该应用");
                        return;
                    }
                    intent.setComponent(new ComponentName(kPackage, kClass));
                }
                final String imagePath = saveImage(getImageBitmap(imsharr.getString(0)));
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(AppActivity.getContext(), AppActivity.getContext().getApplicationContext().getPackageName() + ".provider", imgFile) : Uri.fromFile(imgFile));
                    // "Kdescription" is a custom key, not a standard Intent extra.
                    intent.putExtra("Kdescription", title);
                    instance.startActivity(Intent.createChooser(intent, "分享到"));
                } else {
                    Log.e("imgFile", "图片不存在========" + imgFile.getAbsoluteFile());
                }
                saveImagelist.add(imagePath);
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                if (!kPackage.equals("") && !kClass.equals("")) {
                    if (!isApplicationAvilible(kPackage)) {
                        showToast("您还未安装该应用");
                        return;
                    }
                    intent.setComponent(new ComponentName(kPackage, kClass));
                }
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                for (int i = 0; i < imsharr.length(); i++) {
                    final String imagePath = saveImage(getImageBitmap(imsharr.getString(i)));
                    File imgFile = new File(imagePath);
                    // Images that failed to save are left out of the URI list, and the chooser
                    // still opens with the rest.
                    if (imgFile.exists()) {
                        imageUris.add(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(AppActivity.getContext(), AppActivity.getContext().getApplicationContext().getPackageName() + ".provider", imgFile) : Uri.fromFile(imgFile));
                    } else {
                        Log.e("imgFile", "图片不存在========" + imgFile.getAbsoluteFile());
                    }
                    saveImagelist.add(imagePath);
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.putExtra("Kdescription", title);
                instance.startActivity(Intent.createChooser(intent, "分享到……"));
            }

            // The 20 second delay lets the receiving app read the saved copies. The thread then
            // deletes every path in the list and takes it off the list.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(20 * 1000);
                        for (String path : saveImagelist) {
                            File file = new File(path);
                            if (file.exists()) {
                                deleteImage(path);
                            }
                            saveImagelist.remove(path);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }.start();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    //获取bitmap图片
    private static Bitmap getImageBitmap(String pic) {
        AssetManager am;
        Bitmap bitmap = null;
        // Checks run in order: "screen" loads a local file and compresses it via compe, falling
        // back to the app icon if the file is missing; "http" downloads; "Icon-144.png" gives the
        // app icon; anything else opens an asset. A URL that contains "screen" therefore matches
        // the first branch and is looked up as a file.
        if (pic.indexOf("screen") != -1) {
            File file = new File(pic);
            if (file.exists()) {
                Bitmap bit = BitmapFactory.decodeFile(pic);
                bitmap = compe(bit);
                return bitmap;
            } else {
                bitmap = getApplicationBitmap();
            }
        } else if (pic.indexOf("http") != -1) {
            // The download runs on the thread that called shareImage; on IOException null is
            // returned.
            try (InputStream in = new URL(pic).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        } else if (pic.indexOf("Icon-144.png") != -1) {
            bitmap = getApplicationBitmap();
        } else {
            am = instance.getResources().getAssets();
            try (InputStream is = am.open(pic)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    //保存图片到本地
    private static String saveImage(Bitmap bmp) {
        // Returns "" for a null bitmap or any write or MediaStore failure; callers detect this
        // through File.exists on the returned path.
        if (bmp == null) {
            return "";
        }
        File appDir = new File(Environment.getExternalStorageDirectory(), "image");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the time in milliseconds, so two saves in the same millisecond give the same
        // name and the later one overwrites the earlier.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        //写入本地
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

        try {
            // A failure here also returns "", even though the file on disk was already written.
            MediaStore.Images.Media.insertImage(instance.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        // The scan broadcast asks the media scanner to index the new file so gallery apps see it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        instance.sendBroadcast(intent);
        return file.getAbsolutePath();
    }

    //删除图片
    private static void deleteImage(String path) {
        // Looks up the MediaStore row whose DATA column equals the path and deletes it by content
        // URI; if no row matches, the file itself is deleted.
        ContentResolver resolver = instance.getContentResolver();
        //查询的图片
        Cursor cursor = MediaStore.Images.Media.query(resolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?",
                new String[]{path}, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            instance.getContentResolver().delete(deleteUri, null, null);
        } else {
            File file = new File(path);
            file.delete();
        }
        cursor.close();
    }

    //获取应用的图标
    private static Bitmap getApplicationBitmap() {
        // A resource id set through init wins over the launcher icon.
        if (share_pic_id != -1) {
            return getApplicationBitmapformID();
        }
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = instance.getPackageManager();
            appInfo = pm.getApplicationInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable d = appInfo.loadIcon(pm);
        // The cast needs the launcher icon to be a BitmapDrawable.
        Bitmap bd = ((BitmapDrawable) d).getBitmap();
        return bd;
    }

    //获取应用的名称
    private static String getApplicationName() {
        int labelRes = 0;
        try {
            labelRes = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0)
                    .applicationInfo.labelRes;
            return instance.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取应用的图标资源
    private static Bitmap getApplicationBitmapformID() {
        Resources r = instance.getResources();
        Bitmap bd = BitmapFactory.decodeResource(r, share_pic_id);
        return bd;
    }

    //压缩图片质量
    private static Bitmap compe(Bitmap image) {//压缩图片质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // length / 1024 > 1024 means the quality-100 JPEG is over 1 MiB, e.g. 1.5 MiB; it is then
        // re-encoded at quality 50.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //只读取图片尺寸，不生成图片
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds the call returns null and only fills outWidth and outHeight.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //横图以1280为目标宽度，竖图以720为目标宽度
        int maxWidth;
        if (w > h) {
            maxWidth = 1280;
        } else {
            maxWidth = 720;
        }
        int be = 1;//be=1表示不缩放
        if (w > maxWidth) {//宽度超出时按宽度计算缩放比
            // Rounds the ratio up. Example: landscape 3000x2000 gives maxWidth 1280, 3000 % 1280
            // != 0, so be = 1 + 2 = 3; portrait 720x1280 gives be = 1. The decoder may round
            // inSampleSize down to a power of two.
            be = w % maxWidth == 0 ? w / maxWidth : 1 + w / maxWidth;
        }
        //设置缩放比例
        newOpts.inSampleSize = be;
        // A fresh stream is needed because the bounds pass already consumed the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        //压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    //压缩图片大小
    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The first pass re-encodes at 100, then 95, 90 and so on until the output is 100 KB or
        // less. Example: a 300 KB quality-100 result runs at 100, then 95, stopping once a pass
        // fits.
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 5;//每次都减少5
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the final bytes returns a bitmap that carries the JPEG quality loss.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 将bmp转换成byte 数组
     *
     * @param bmp
     * @param needRecycle 是否需要回收
     * @return
     */

    private static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        Log.i("bmpToByteArray", "正在运行中");
        // Draws bmp onto a white RGB_565 canvas of the same size so transparent pixels become
        // white, then encodes it as JPEG at quality 100. When needRecycle is true the source is
        // recycled, so the caller must not use it afterwards.
        int w = bmp.getWidth(), h = bmp.getHeight();
        Bitmap bgBmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(bgBmp);
        cv.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        cv.drawBitmap(bmp, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
        if (needRecycle) {
            bmp.recycle();
            System.gc();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bgBmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        bgBmp.recycle();
        System.gc();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检测该包名所对应的应用是否存在
     *
     * @param packageName 包名
     * @return
     */
    private static boolean isApplicationAvilible(String packageName) {
        final PackageManager packageManager = instance.getPackageManager();// 获取packagemanager
        // Scans the installed packages one by one and returns true only on an exact package name
        // match; a null list gives false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void showToast(String string) {
        // Shows a short toast on the stored activity.
        Toast.makeText(instance, string, Toast.LENGTH_SHORT).show();
    }
}
