/*
 * Hosts a WebView for the customer-service H5 page and connects the page's file inputs to Android
 * camera and picker activities. When the page asks for a file, onShowFileChooser stores its
 * ValueCallback in filePathCallback and starts an activity chosen by the first accept type.
 * onActivityResult turns the returned Uri, or the name of a photo just taken, into a File or Uri
 * for the page. deliverChosenFile and cancelFileChooser answer the held callback and then set it
 * to null, so no later result reuses it. The page closes the fragment through a JavaScript bridge
 * named "android".
 */
package com.torsatro.qcfx.sdk.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torsatro.qcfx.sdk.login.PhotoSourceListener;
import com.torsatro.qcfx.sdk.login.CancelDialogListener;
import com.torsatro.qcfx.sdk.base.BaseDialogFragment;
import com.torsatro.qcfx.sdk.config.UrlConfig;
import com.torsatro.qcfx.sdk.game.SdkCore;
import com.torsatro.qcfx.sdk.h5.CustomerServiceJsInterface;
import com.torsatro.qcfx.sdk.mvp.BasePresenter;
import com.torsatro.qcfx.sdk.mvp.BaseView;
import com.torsatro.qcfx.sdk.mvp.Model;
import com.torsatro.qcfx.sdk.view.NetworkHelper;

import java.io.File;

public class CustomerServiceFragment extends BaseDialogFragment<Model, BaseView, BasePresenter<Model, BaseView>> {

  public WebView webView;

  /**
   * The page's pending chooser callback. At most one is held, and a new chooser request first
   * answers the old one with null.
   */
  public ValueCallback<Uri[]> filePathCallback;
  /**
   * Camera photos are written under this directory, which is computed once when the class loads.
   */
  public static final String DCIM_DIR = Environment.getExternalStorageDirectory() + "/DCIM";

  @Override
  public BaseView getMvpView() {
    return null;
  }

  @Override
  public BasePresenter<Model, BaseView> createPresenter() {
    return null;
  }

  @Override
  public String getLayoutId() {
    return "qcfx_customer_service";
  }

  @Override
  public void onBackPressed() {
    // Back removes only this fragment through SdkCore instead of closing the whole dialog.
    SdkCore.getInstance().popFragment();
  }

  /**
   * Activity返回回调
   * @param requestCode 请求码，用于区分不同的请求
   * @param resultCode 返回码，返回RESULT_OK代表有返回结果，RESULT_CANCELED代表返回但无结果
   * @param data 从图库返回的结果集
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result that is not OK, whatever the request code, answers the page with null.
    if (resultCode != Activity.RESULT_OK) {
      cancelFileChooser();
      return;
    }
    File file;
    // 请求码2的选择器中拍照时不返回数据，照片按拍照结果处理
    if (requestCode != 1 && (requestCode != 2 || data != null && data.getData() != null)) {
      if (requestCode != 2) {
        // A recorded video's Uri is passed to the page as it is, without being resolved to a file.
        if (requestCode == 120 && this.filePathCallback != null) {
          Uri result = null;
          if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
          }
          if (this.filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
              this.filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
              this.filePathCallback.onReceiveValue(new Uri[0]);
            }
            this.filePathCallback = null;
          }
        }
        return;
      }
      // 将选择结果的Uri解析为本地文件路径
      Uri contentUri = null;
      String path = null;
      Uri dataUri = data.getData();
      Activity activity = getActivity();
      // Storage-access-framework document Uris are resolved by their provider authority.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, dataUri)) {
        if ("com.android.externalstorage.documents".equals(dataUri.getAuthority())) {
          // A document id such as "primary:Download/a.jpg" becomes the external storage root plus
          // "/Download/a.jpg". Other volumes leave path null, and the chooser is cancelled.
          String[] split = DocumentsContract.getDocumentId(dataUri).split(":");
          if ("primary".equalsIgnoreCase(split[0])) {
            path = Environment.getExternalStorageDirectory() + "/" + split[1];
          }
        } else if ("com.android.providers.downloads.documents".equals(dataUri.getAuthority())) {
          String documentId = DocumentsContract.getDocumentId(dataUri);
          // 新版系统的文档id可能是"raw:"加文件路径或其他非数字id
          if (documentId.startsWith("raw:")) {
            path = documentId.substring(4);
          } else if (documentId.matches("\\d+")) {
            path = NetworkHelper.getRealPathFromUri(activity,
                ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                    Long.valueOf(documentId)), null, null);
          }
        } else if ("com.android.providers.media.documents".equals(dataUri.getAuthority())) {
          // An id such as "image:1234" selects the images table and queries the row with _id 1234.
          String[] split = DocumentsContract.getDocumentId(dataUri).split(":");
          String type = split[0];
          if ("image".equals(type)) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
          } else if ("video".equals(type)) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
          } else if ("audio".equals(type)) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
          }
          path = NetworkHelper.getRealPathFromUri(activity, contentUri, "_id=?", new String[]{split[1]});
        }
      } else if ("content".equalsIgnoreCase(dataUri.getScheme())) {
        // Plain content Uris are queried directly, and file Uris already carry the path.
        path = NetworkHelper.getRealPathFromUri(activity, dataUri, null, null);
      } else if ("file".equalsIgnoreCase(dataUri.getScheme())) {
        path = dataUri.getPath();
      }
      // A Uri that could not be turned into a path answers the page with null.
      if (path == null) {
        cancelFileChooser();
        return;
      }
      file = new File(path);
      deliverChosenFile(file);
      return;
    }
    // The camera writes to the timestamp name chosen when the chooser opened. If no file exists
    // there, deliverChosenFile cancels.
    file = new File(DCIM_DIR, captureFileName);
    deliverChosenFile(file);
  }

  /**
   * A millisecond timestamp set each time the camera-or-picker chooser opens, and read when the
   * result comes back.
   */
  public String captureFileName;

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Installing a policy built with no detections turns off file-Uri-exposure checks, which the
    // camera output Uri made with Uri.fromFile needs when it is handed to another app.
    StrictMode.VmPolicy.Builder localBuilder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(localBuilder.build());
    localBuilder.detectFileUriExposure();

    webView = getView().findViewById(NetworkHelper.getIdResId(getView().getContext(),"web_view"));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setVerticalScrollBarEnabled(false);
    // Remote debugging of the page is enabled only when the app carries the debuggable flag.
    WebView.setWebContentsDebuggingEnabled((getView().getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      // On API levels above 21, http resources may load inside https pages.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    // JavascriptInterface methods are called off the UI thread, so closing is posted to the
    // WebView before the fragment is popped.
    webView.addJavascriptInterface(new CustomerServiceJsInterface() {
      @JavascriptInterface
      @Override
      public void closeCustomerServiceWindow() {
        webView.post(new Runnable() {
          public void run() {
            SdkCore.getInstance().popFragment();
          }
        });
      }
    }, "android");
    // The suffix lets the page detect that it runs inside this SDK's WebView.
    webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " qcfxAndroid");
    webView.setWebChromeClient(new WebChromeClient() {

      @SuppressLint("NewApi")
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0 || !fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
          if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0 || !fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
            if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0 || !fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
              CustomerServiceFragment.this.cancelFileChooser();
              filePathCallback.onReceiveValue(null);
              return true;
            }
            if (CustomerServiceFragment.this.filePathCallback != null) {
              CustomerServiceFragment.this.filePathCallback.onReceiveValue(null);
            }
            CustomerServiceFragment.this.filePathCallback = filePathCallback;
            CustomerServiceFragment.this.captureFileName = String.valueOf(System.currentTimeMillis());
            File file = new File(DCIM_DIR, CustomerServiceFragment.this.captureFileName);
            // Creates DCIM if it is missing so that the camera has somewhere to write.
            if (!file.getParentFile().exists()) {
              file.getParentFile().mkdirs();
            }
            Uri fromFile = Uri.fromFile(file);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", fromFile);
            Intent pickIntent = new Intent("android.intent.action.GET_CONTENT");
            pickIntent.setType("*/*");
            Intent createChooser = Intent.createChooser(pickIntent, "选择操作");
            // The camera intent is added as an extra entry in the picker chooser. Both return with
            // code 2, but only the picker returns a data Uri.
            createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Parcelable[]{intent});
            CustomerServiceFragment.this.startActivityForResult(createChooser, 2);
            return true;
          }
          if (CustomerServiceFragment.this.filePathCallback != null) {
            CustomerServiceFragment.this.filePathCallback.onReceiveValue(null);
          }
          CustomerServiceFragment.this.filePathCallback = filePathCallback;
          Intent videoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
          // Quality 1 requests high quality, and the duration limit caps recordings at 10 seconds.
          videoIntent.putExtra("android.intent.extra.videoQuality", 1);
          videoIntent.putExtra("android.intent.extra.durationLimit", 10);
          CustomerServiceFragment.this.startActivityForResult(videoIntent, 120);
          return true;
        }
        if (CustomerServiceFragment.this.filePathCallback != null) {
          CustomerServiceFragment.this.filePathCallback.onReceiveValue(null);
        }
        CustomerServiceFragment.this.filePathCallback = filePathCallback;
        // The dialog offers "shoot" and "choose from album". The chosen item goes to
        // PhotoSourceListener, and cancelling goes to CancelDialogListener.
        new AlertDialog.Builder(CustomerServiceFragment.this.getActivity())
            .setOnCancelListener(new CancelDialogListener(CustomerServiceFragment.this))
            .setItems(new String[]{"拍摄", "从相册中选择"},
                new PhotoSourceListener(CustomerServiceFragment.this)
            ).show();
        return true;
      }
    });
    webView.setWebViewClient(new WebViewClient(){
      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Every navigation stays inside this WebView instead of opening another app.
        CustomerServiceFragment.this.webView.loadUrl(url);
        return true;
      }
    });
    webView.loadUrl(UrlConfig.getInstance().h5Url+"/pages/standard/qc_sdk/qc_customer_service");
  }

  public final boolean checkStorageMounted() {
    String storageState = Environment.getExternalStorageState();
    // "mounted" is the value of Environment.MEDIA_MOUNTED. Otherwise a toast asks for a storage
    // card and the page's callback is answered with null.
    if (!storageState.equals("mounted")) {
      Toast.makeText(getActivity(), "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
      cancelFileChooser();
      return false;
    }
    return true;
  }

  /**
   * 发送已选择的文件
   * @param file 通过相机或相册，在指定文件夹建立好的文件
   */
  public final void deliverChosenFile(File file) {
    // A missing file or a directory cancels the chooser. Below API 21, or with no held callback,
    // nothing is sent.
    if (file.isFile()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (filePathCallback == null) {
                return;
            }
            Uri[] uris= new Uri[]{Uri.fromFile(file)};
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    } else {
      cancelFileChooser();
    }
  }

  /**
   * 取消文件选择
   */
  public final void cancelFileChooser() {
    // The Uri array callback exists only from API 21, the level where onShowFileChooser takes it,
    // so older versions have nothing to answer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      if (filePathCallback != null) {
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
      }
    }
  }
}
