/*
 * Saves images to shared external storage and registers them with the media store.
 * SaveBitmapFromView renders a view into a half-size bitmap and hands it to saveBitmap, which
 * writes a JPEG under DCIM, inserts a MediaStore row and broadcasts a media scan. download fetches
 * a URL through Downloader into the app's external Caches/download folder, relays progress,
 * completion and failure to three JS callbacks, and registers the finished file as an image. The
 * Context given to the constructor supplies the content resolver, the broadcasts and the base
 * path.
 */
package com.brivinix.youzan.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class SavePhoto {

    Context context;

    public SavePhoto(Context context){
        this.context = context;
    }



    public void SaveBitmapFromView(View view) throws ParseException {

        // The view must already be measured: width and height are its current size, and layout(0,
        // 0, w, h) then places it at the origin before drawing.
        int w = view.getWidth();

     //宽度

            int h = view.getHeight();
            Bitmap  bmp= Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
            Canvas c=new Canvas(bmp);
            view.layout(0, 0, w,h);
            view.draw(c);

            Matrix matrix = new Matrix();
            // Scales both sides by half with filtering, e.g. a 1080 by 1920 capture becomes 540 by
            // 960.
            matrix.postScale(0.5f, 0.5f);
            Bitmap newbitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

            new SimpleDateFormat("yyyyMMddHHmmss");

            // The file name is the bitmap's toString text plus the .JPEG suffix.
            saveBitmap(newbitmap,newbitmap.toString()+".JPEG");


    }

    public void saveBitmap(Bitmap bm,String fileName) {

        String path;
        // One device brand gets the DCIM/Camera subfolder; all others write directly into DCIM.
        if(Build.BRAND.equals("Xiaomi")){ //小米手机
            path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+fileName;

        }else {
            Log.v("qwe","002");
            path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+fileName;

        }

        File f = new File(path);

        // An existing file of the same name is replaced.
        if(f.exists()){
            f.delete();
        }

        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 is the highest JPEG setting; the MediaStore row is added only when
            // compression succeeds, after the stream is flushed and closed so the file is complete
            // on disk.
            if(bm.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                out.flush();
                out.close();
                ContentValues values  = new ContentValues();

                /* 向android标注 文件的存储位置 */
                values.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());

                /* 插入媒体数据表 */
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The scan broadcast is sent even when compression or writing failed.
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        context.sendBroadcast(mediaScanIntent);

    }

    public static String getBasePath(Context c) {

        // Concatenation turns a null directory, returned when external storage is unavailable,
        // into the text "null".
        return c.getExternalFilesDir("Caches")+"";

    }




    public void download(String url,
                  JSCallback progress,
                  JSCallback compelete,
                  JSCallback exception
                  ){


        // Takes the text after the last slash, e.g. a/b/pic.jpg gives pic.jpg; with no slash,
        // lastIndexOf gives -1 and the whole URL is kept.
        String filename = url.substring(url.lastIndexOf("/") + 1);
        String path = getBasePath(context) + "/download/" + filename;

        // Removes an existing download folder before the transfer; Downloader recreates the parent
        // directories of the target path.
        String downloadDir=getBasePath(context)+"/download"+"";
        File f = new File(downloadDir);
        if(f.exists()){
            f.delete();
        }

        new Downloader(new IFullHttp() {

            @Override
            public void OnPostProcess(float pro, float current, float total) {
                // Keys percent, current and total carry the three floats; invokeAndKeepAlive lets
                // the progress callback fire for every chunk.
                HashMap opt = new HashMap();
                opt.put("percent",pro);
                opt.put("current",current);
                opt.put("total",total);
                progress.invokeAndKeepAlive(opt);

            }

            @Override
            public void OnPostCompelete(Object jo) {
                HashMap opt = new HashMap();
                opt.put("path",path);
                // Completion is reported once with the target path; the file is then recorded with
                // MIME type image/jpeg regardless of the downloaded content.
                compelete.invoke(opt);

                ContentValues values  = new ContentValues();

                /* 向android标注 文件的存储位置 */
                values.put(MediaStore.Images.ImageColumns.DATA, path);

                /* 插入媒体数据表; 并获得uri */
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                Uri uri =context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // The scan targets the content URI returned by the insert, which is null if the
                // insert failed.
                final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(mediaScanIntent);

            }

            @Override
            public void OnException(Object jo) {
                // Failure reports an empty map, so the JS side learns only that the download did
                // not finish.
                exception.invoke(new HashMap());



            }

            @Override
            public void OnPostStart(Object jo) {

            }
        }).execute(url,path);


    }
}
