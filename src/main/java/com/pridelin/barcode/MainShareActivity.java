/*
 * Opens the gallery picker as soon as it is created, sends the chosen image to the system crop
 * activity, then decodes the cropped file on a background AsyncTask. On success it saves the
 * result to history, shows it in the note editor and opens the detail screen. Control runs
 * selectImage, onActivityResult with REQUEST_PHOTO, cropPhoto, onActivityResult with
 * RESULT_CROPPHOTO, then DecodeAsync; any result other than OK ends the activity. The static
 * mPicSavePath is shared by the decode task, the static decodeImg and the cleanup in onDestroy and
 * onPostExecute. A later ACTION_SEND intent arriving through onNewIntent switches to sender mode,
 * filling the note with shared text or cropping a shared image stream.
 */
package com.pridelin.barcode;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.tools.MyTool;
import com.google.zxing.Result;
import com.google.zxing.client.android.result.ResultHandler;
import com.google.zxing.client.android.result.ResultHandlerFactory;
import com.pridelin.barcode.addqrcode.BaseTypeManage;
import com.pridelin.barcode.addqrcode.NoteManage;
import com.pridelin.barcode.base.permission.MyPermissionUtil;
import com.pridelin.barcode.ctrl.ActivityStackControlUtil;
import com.pridelin.barcode.ctrl.Debugs;
import com.pridelin.barcode.ctrl.RotateLayout;
import com.pridelin.barcode.ctrl.UrlGet;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.dialog.CtrlDialog;
import com.pridelin.barcode.helper.CodeUtils;
import com.pridelin.barcode.livedatabus.LiveDataBus;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.ui.detail.DetailActivity_;
import com.pridelin.barcode.ui.pop.ErrorPop;

import java.io.File;
import java.io.FileInputStream;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

public class MainShareActivity extends Activity implements View.OnClickListener {

    static {
        try {
			System.loadLibrary("iconv");
		} catch (UnsatisfiedLinkError e) {
			try {
				System.load("/data/data/com.pridelin.barcode/lib/libiconv.so");
			} catch (UnsatisfiedLinkError err) {
			}
		}
	}
    private static final String TAG = MainShareActivity.class.getSimpleName() ;
    MyApplication myApplication ;
    static final String EXTRA_VALUE = "extra_value";
    Activity mContext ;


    /**
     * Request code for the gallery pick; onActivityResult passes its URI to cropPhoto.
     */
    final int REQUEST_PHOTO = 101;
    /**
     * The only selection type handled by showSelType and getBaseTypeManage; it is 0, which is also
     * the default of mSelecttype, so lookups by mSelecttype find the note manager even before any
     * selection is made.
     */
    final int SEL_NOTE = 0 ;

    /**
     * Request code for the crop activity; an OK result for it starts DecodeAsync.
     */
    public final int RESULT_CROPPHOTO = 104; // 截剪照片

    /**
     * Static so the static decodeImg can read it; set in onCreate from MyTool.getCropPicPath() and
     * deleted in onDestroy and after each decode.
     */
    private static String mPicSavePath;

    /**
     * Always true, so cropPhoto always rewrites media-document URIs and DecodeAsync always runs on
     * the thread-pool executor.
     */
    final boolean isKitKat = true;


    LinearLayout mDoneLayout, mImageLayout;

    NoteManage mNoteManage ;

    DbFun mDbFun;


    int mSelecttype ;


    /**
     * Dialog id for the discard-content prompt shown from onKeyDown.
     */
    final int DLG_SAVERESULT = 100;

    BarInfo mOrgInfo ;

    /**
     * Set only by senderAction; while true, a successful decode leaves the shared add-type
     * preferences untouched.
     */
    Boolean mbSenderMode = false ;

    /**
     * Kept so onDestroy can cancel a decode still in flight.
     */
    DecodeAsync mDecodeAsync ;

    ProgressBar mProgressBar ;
    Toast mToast ;

    /**
     * Stays null if the zbar scanner cannot be created; it is passed on to decodeImg.
     */
    ImageScanner scanner  ;

    /**
     * Starts this screen for a result, using type as the request code the caller gets back.
     */
    public static void launch(Activity context,BarInfo info,int type) {
        Intent intent = new Intent();
        intent.setClass(context, MainShareActivity.class);
        intent.putExtra(EXTRA_VALUE,info);
        context.startActivityForResult(intent,type);
    }

    /**
     * The result is set to RESULT_CANCELED up front, and no other call in this class changes it.
     * The crop path must be set before loadLayout, because bindView opens the picker at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myApplication = MyApplication.getInstance();

        mContext = this ;
        setResult(Activity.RESULT_CANCELED);
        setContentView(R.layout.mainshareactivity);

        mPicSavePath = MyTool.getCropPicPath();
        loadLayout();
    }

    /**
     * Sets a zbar scan density of 3 on both axes; any failure leaves scanner null instead of
     * aborting setup.
     */
    private void loadLayout() {
        try {
            scanner = new ImageScanner();
            scanner.setConfig(0, Config.X_DENSITY, 3);
            scanner.setConfig(0, Config.Y_DENSITY, 3);
        }catch (Exception ex) {
            scanner = null ;
        }
        findView();
    }



    /**
     * Creates the database helper and note manager before bindView, since bindView launches the
     * picker whose results use them.
     */
    private void findView() {
        mDbFun = new DbFun(mContext);
        mProgressBar = findViewById(R.id.addhistory_progress);
        mDoneLayout = findViewById(R.id.addhis_confirm);
        mImageLayout = findViewById(R.id.addhis_image);
        mNoteManage = new NoteManage(mContext);
        mNoteManage.findView();
        bindView();

    }

    /**
     * Opening the picker here makes the gallery appear as soon as the activity is created, with no
     * tap needed.
     */
    private void bindView() {
        mDoneLayout.setOnClickListener(this);
        mImageLayout.setOnClickListener(this);
        selectImage();

    }

    /**
     * Handles only ACTION_SEND; a null intent yields an empty action and does nothing. Plain text
     * goes into the note editor, with null or empty text becoming "". Any other type is treated as
     * an image stream in EXTRA_STREAM and sent to cropPhoto when present. mOrgInfo is cleared in
     * both cases.
     */
    private void senderAction(Intent intent) {
        String action = intent != null ? intent.getAction():"";
        if( Intent.ACTION_SEND.equals(action)) {
            String type = intent.getType() ;

            mbSenderMode = true;
            mOrgInfo = null ;
            if( "text/plain".equals(type)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (TextUtils.isEmpty(text))
                    text = "";
                // bChange is false, so showSelType attaches no watcher; the watcher is added only
                // after restoreValue has put in the shared text.
                BaseTypeManage baseTypeManage = showSelType(SEL_NOTE, false);
                baseTypeManage.restoreValue(text);
                baseTypeManage.addTextWatchListener();
            } else {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                showSelType(SEL_NOTE,false);
                if( uri != null) {
                    cropPhoto(uri);
                }
            }
        }
    }

    /**
     * True for URIs from the media documents provider, whose document ids are converted to a
     * MediaStore URI before cropping.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }



    /**
     * file: URIs skip the conversion and go to cropCameraImg. A media-document id such as
     * "image:42" is split on ':' and its second part appended to the external images URI, giving
     * .../images/media/42. The crop writes to getCropImageUri(); if no activity handles the crop
     * action, a toast is shown and nothing starts.
     */
    public void cropPhoto(Uri uri) {
        if( uri == null)
            return ;
        if( uri.toString().startsWith("file")) {
            cropCameraImg(uri);
            return ;
        }
        Debugs.e(TAG, "cropPhoto:"+uri );
        if (isKitKat && isMediaDocument(uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[1];
            uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI+"/"+id);
        }
        Debugs.e(TAG, "cropPhoto:"+uri );
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Huawei devices get an aspect ratio of 9998:9999 instead of 1:1.
        if( "HUAWEI".equals(Build.MANUFACTURER)) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageUri());
        try {
            Debugs.e(TAG, "cropPhoto:RESULT_CROPPHOTO" );
            mContext.startActivityForResult(intent, RESULT_CROPPHOTO);
        } catch (Exception e) {
            Toast.makeText(mContext,
                    getString(R.string.not_found_crop), Toast.LENGTH_SHORT)
                    .show();
            return;

        }
    }

    /**
     * The same crop request as cropPhoto, but it also asks for a 96x96 output and sets return-data
     * to false, so the image goes to the output file and not back inside the result intent.
     */
    public void cropCameraImg(Uri uri) {
        Debugs.e(TAG, "cropCameraImg:"+uri );
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        intent.putExtra("crop", "true");
        if( "HUAWEI".equals(Build.MANUFACTURER)) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageUri());
        try {
            mContext.startActivityForResult(intent, RESULT_CROPPHOTO);
        } catch (Exception e) {
            Toast.makeText(mContext,
                    getString(R.string.not_found_crop), Toast.LENGTH_SHORT)
                    .show();
            return;

        }
    }

    /**
     * Output target of both crop requests: barcode_crop.jpg under MyTool.getSavePath().
     */
    private Uri getCropImageUri() {
        return Uri.fromFile(new File(MyTool.getSavePath(),"barcode_crop.jpg"));
    }

    /**
     * Only the image area reacts, and it reopens the gallery picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.addhis_image) {
            selectImage();
        }
    }
    /**
     * After the default back handling, returns to CaptureActivityNew.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CaptureActivityNew.launch(this);
        finish();
    }

    private void selectImage() {
        Debugs.e(TAG,"takePhoto:") ;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        intent.setDataAndType(imagesUri, "image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Hides the note manager, then shows it again if type is SEL_NOTE, records the type in
     * mSelecttype and attaches the text watcher only when bChange is true. Any other type leaves
     * everything hidden and returns null.
     */
    private BaseTypeManage showSelType(int type,boolean bChange) {
        mNoteManage.setVisiable(false);

        switch(type) {
            case SEL_NOTE:
                mNoteManage.setVisiable(true);
                mSelecttype = SEL_NOTE ;
                if( bChange)
                    mNoteManage.addTextWatchListener();
                return mNoteManage ;

        }
        return null ;
    }

    /**
     * Looks up the manager without changing visibility; unknown types give null.
     */
    private BaseTypeManage getBaseTypeManage(int type) {
        switch(type) {
            case SEL_NOTE:
                return mNoteManage ;
            default:
                return null;
        }
    }

    /**
     * Takes an absolute path rather than a private file name. Returns true once an existing
     * regular file has been asked to delete, whatever File.delete reports; empty paths,
     * directories, missing files and exceptions give false.
     */
    @Override
    public  boolean deleteFile(String sPath) {
        try {
            if (!TextUtils.isEmpty(sPath)) {
                File file = new File(sPath);
                // 路径为文件且不为空则进行删除
                if (file.isFile() && file.exists()) {
                    file.delete();
                    return true;
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The result comes from CodeUtils.parseCode on the file at mPicSavePath. On success the ZXing
     * result handler supplies the display text and parsed type, orgString gets the raw text and
     * formatTypeString the barcode format. The display text is copied to the clipboard when the
     * share_copy preference is on. Returns null when nothing decodes.
     */
    public static BarInfo decodeImg(Activity activity,Bitmap bitmap,ImageScanner scanner) {
        Debugs.e(TAG,"decodeImg");

        Log.i("zx", "开始图片解码... ");

        Result zxResult = CodeUtils.parseCode(mPicSavePath);
        if( zxResult != null)
        {
            Debugs.e(TAG,"decode img successed") ;
            Log.i("zx", "zxResult: " + zxResult.getText());
            ResultHandler resultHandler = ResultHandlerFactory
                    .makeResultHandler(activity, zxResult);
            CharSequence displayContents = resultHandler.getDisplayContents();
            BarInfo info = new BarInfo();
            info.barcodeString = displayContents.toString();
            info.typeString = resultHandler.getType().toString();
            info.formatTypeString = zxResult.getBarcodeFormat().toString();
            info.time = System.currentTimeMillis();
            info.orgString =  zxResult.getText();
            Debugs.e(TAG,"org text:" + zxResult.getText()) ;
            if( MyTool.getShareBoolean(activity,"share_copy",false)) {
                UrlGet.ClipToBoard(activity,info.barcodeString);
            }
            return info;
        }
        Debugs.e(TAG,"rawResult == null") ;
        Log.i("zx", "zxResult is null");
        return null ;
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled pick or crop, closes the screen. A
     * picked image goes to cropPhoto; a finished crop starts a new DecodeAsync, replacing the
     * reference to any earlier one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    Debugs.e(TAG,"REQUEST_PHOTO") ;
                    Uri selectedImage = data.getData();
                    if( selectedImage != null)
                        cropPhoto(selectedImage);
                    break;
                case RESULT_CROPPHOTO:
                    Debugs.e(TAG,"RESULT_CROPPHOTO") ;
                    mDecodeAsync = new DecodeAsync() ;
                    if( isKitKat)
                        mDecodeAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        mDecodeAsync.execute();
                    break;

            }

        }     else {
            finish();
        }

    }

    /**
     * Consumes the back key. If the editor content changed, the discard prompt appears; otherwise
     * the screen just finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseTypeManage baseTypeManage = getBaseTypeManage(mSelecttype);
            if(baseTypeManage.isChange()) {

                showDialog(DLG_SAVERESULT);
                return true;
            }
            finish();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the prompt about deleting the current content. Cancel keeps it: the editor value and
     * the type go into share_add_value and share_addbacktype before finishing. Confirm discards it
     * by storing -1 as the back type.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DLG_SAVERESULT:
                CtrlDialog.Builder builder = new CtrlDialog.Builder(this);
                builder.setMessage(getString(R.string.delete_current_content))
                        .setNegativeButton(
                                getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.dismiss();
                                        String value = getBaseTypeManage(mSelecttype).getValue() ;
                                        MyTool.setShareString(mContext,"share_add_value", value);
                                        MyTool.setShareInt(mContext,"share_addbacktype", mSelecttype);
                                        Debugs.e(TAG,"backtype:"+mSelecttype);

                                        finish();
                                    }
                                })
                        .setPositiveButton(
                                getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                        MyTool.setShareInt(mContext,"share_addbacktype", -1);
                                        finish();
                                    }
                                });
                return builder.create();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() { // 销毁 解绑定时移除引用关系
        mNoteManage.removeTextWatchListener();
        // Cancelling keeps onPostExecute from running for this activity after it is destroyed.
        if( mDecodeAsync != null)
            mDecodeAsync.cancel(true);
        // Runs even if no decode happened; deleteFile simply returns false for a missing file.
        deleteFile(mPicSavePath);
        super.onDestroy();
    }

    /**
     * Shares sent while the activity already exists arrive here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        senderAction(intent);
    }

    /**
     * Cancels any previous toast so only one is visible. In portrait the toast view is wrapped in
     * a RotateLayout turned 90 degrees and placed centre-right, offset 100 px on the x axis;
     * otherwise a plain toast is shown.
     */
    private void showOriToast(String text) {
        if(mToast != null)
            mToast.cancel();
        Debugs.e("showOriToast",myApplication.getCurrentScrrenOrientation()+"|1");
        if(myApplication.getCurrentScrrenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);

            View view = mToast.getView();
            RotateLayout rotateLayout = new RotateLayout(mContext, view);
            rotateLayout.setAngle(90); //设置旋转
            mToast.setView(rotateLayout);
            mToast.setGravity(Gravity.CENTER|Gravity.RIGHT, 100, 0);
            mToast.show();

        } else {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.show();
        }

    }

    /**
     * Decodes the cropped file off the main thread. It is started with no arguments, so the Bitmap
     * parameter is unused and the image is read from mPicSavePath.
     */
    class DecodeAsync extends AsyncTask<Bitmap,Void,BarInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Debugs.e(TAG,"onPreExecute:") ;
            mProgressBar.setVisibility(View.VISIBLE);

        }

        /**
         * On success, shows the raw text in the note editor and adds a history entry. Outside
         * sender mode, a saved entry also resets share_addtype, share_add_value and
         * share_addbacktype. A saved entry opens the detail screen, posts true on add_new_record
         * and finishes both CaptureActivityNew and this screen. A null result shows ErrorPop; an
         * exception requests the camera permission and shows a decode-failed toast.
         */
        @Override
        protected void onPostExecute(BarInfo barInfo) {
            super.onPostExecute(barInfo);
            Debugs.e(TAG,"onPostExecute:") ;
            try {
                mProgressBar.setVisibility(View.GONE);

                if( barInfo != null) {
                    Debugs.e(TAG,"onPostExecute:result != null") ;
                    showSelType(SEL_NOTE,true);
                    getBaseTypeManage(SEL_NOTE).restoreValue(barInfo.orgString);
                    BarInfo hisInfo = mDbFun.addHistory(MainShareActivity.this, barInfo, null);
                    if( !mbSenderMode && hisInfo != null) {
                        MyTool.setShareInt(mContext,"share_addtype", mSelecttype);
                        MyTool.setShareString(mContext,"share_add_value", "");
                        MyTool.setShareInt(mContext,"share_addbacktype", -1);
                    }
                    if( hisInfo != null) {
                        DetailActivity_.launch(mContext,hisInfo);


                        LiveDataBus.getInstance().with("add_new_record", boolean.class).setValue(true);
                        ActivityStackControlUtil.finish(CaptureActivityNew.class);
                        finish();
                    }
                } else {
                    Debugs.e(TAG,"onPostExecute:result == null") ;
                    ErrorPop errorPop = new ErrorPop(mContext);
                    errorPop.showPopupWindow();
                }

            }catch (Exception ex) {
                ex.printStackTrace();
                MyPermissionUtil myPermissionUtil = new MyPermissionUtil(MainShareActivity.this,null);
                myPermissionUtil.requestPermission(Manifest.permission.CAMERA);
                showOriToast(getString(R.string.decode_failed));
            }

            // Runs after every outcome, so the file at mPicSavePath is removed once the decode is
            // over.
            deleteFile(mPicSavePath);
        }

        /**
         * A missing or unreadable file gives a null bitmap, and then null is returned without
         * calling decodeImg; exceptions thrown while decoding are caught and also give null.
         */
        @Override
        protected BarInfo doInBackground(Bitmap... params) {
            Debugs.e(TAG,"doInBackground") ;
            BarInfo info = null ;
            Bitmap bitmap = null ;
            try (FileInputStream in = new FileInputStream(mPicSavePath)) {
                Debugs.e(TAG,"doInBackground "+mPicSavePath) ;
                bitmap = BitmapFactory.decodeStream(in);
            }catch (Exception ex) {
                Debugs.e(TAG,"doInBackground file to bitmap Exception ") ;
            }
            try {
                Debugs.e(TAG,"doInBackground execute") ;
                if( bitmap != null) {
                    Debugs.e(TAG,"doInBackground execute bitmap != null") ;
                    info =  decodeImg(mContext,bitmap,scanner);
                }  else {
                    Debugs.e(TAG,"doInBackground execute bitmap == null") ;
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            return info;
        }
    }
}
