/*
 * Lets scripts scan codes and generate QR codes and barcodes. jsFunction_qrcode stores the
 * script's complete callback and opens the scan screen with request code 1000. The result comes
 * back through onActivityResult, which turns the outcome into one string for that callback.
 * Generation is handed to QRCode together with this plugin and the map's complete callback.
 */
package com.telnevel.plugin.jsplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.telnevel.plugin.JSFunction;
import com.telnevel.plugin.JSPlugin;
import com.telnevel.plugin.Plugin;
import com.telnevel.plugin.jsplugin.zxinglib.MNScanManager;
import com.telnevel.plugin.jsplugin.zxinglib.QRCode;
import com.telnevel.plugin.jsplugin.zxinglib.R;
import com.telnevel.plugin.jsplugin.zxinglib.model.MNScanConfig;

import java.util.Map;

public class ImagQRCode extends JSPlugin {


    private Activity mActivity;
    /**
     * Callback of the latest scan request; starting a new scan replaces it, even if the previous
     * scan has not answered yet.
     */
    public JSFunction imagQRCodeCallback;

    @Override
    public void init() {
        mActivity = getActivity();
    }

    @Override
    public Plugin getPlugin() {
        return this;
    }
    /**
     * 扫描二维码
     * @param map
     */
    public void jsFunction_qrcode(Map map) {
        imagQRCodeCallback = getFunction(map, "complete");

        MNScanConfig config = new MNScanConfig.Builder()
                .isShowVibrate(false)                    //扫码结束后是否震动
                .isShowBeep(true)                       //扫码结束后是否声音提示
                .isShowPhotoAlbum(true)                 //是否显示相册按钮
                .setActivityOpenAnime(R.anim.activity_anmie_in)      //进出场动画
                .setScanHintText("扫一扫")              //底部提示
                .setScanColor("#FFFF00")                //扫描框颜色
                .builder();
        // 1000 is the request code that onActivityResult checks, so the two must change together.
        MNScanManager.startScan(mActivity, 1000, config); //开启扫码Activity
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("ImagQRCode", "onActivityResult  requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        // Other request codes are ignored. A null data Intent, as when the scan screen closes
        // without a result, is reported with the cancel text.
        if (requestCode == 1000) {
            // 获取 data 值
            if (data == null) {
                imagQRCodeCallback.call(ImagQRCode.this, "取消扫码");
                return;
            }

            String contentValue = "";
            Object[] contentCallbackValue = null;
            switch (resultCode) {
                // 扫码结果回调
                case 0:
                    String scanContent = data.getStringExtra("intent_key_result_success");
                    // A success code that comes without the success extra is reported as an image
                    // recognition failure.
                    if (scanContent == null) {
                        contentCallbackValue = new String[]{"识别图片失败"};
                        imagQRCodeCallback.call(ImagQRCode.this, contentCallbackValue);
                        return;
                    } else {
                        contentValue = scanContent;
                        contentCallbackValue = new String[]{contentValue};
                    }
                    break;
                // 扫码错误回调
                case 1:
                    // The error extra is passed on as it is, null if it is missing.
                    String scanError = data.getStringExtra("intent_key_result_error");
                    contentValue = scanError;
                    contentCallbackValue = new String[]{contentValue};
                    break;
                // 取消扫码
                case 2:
                    contentValue = "取消扫码";
                    contentCallbackValue = new String[]{contentValue};
                    imagQRCodeCallback.call(ImagQRCode.this, contentCallbackValue);
                    return;
                // Unknown result codes return without calling back, so the script gets no answer.
                default:
                    return;
            }
            imagQRCodeCallback.call(ImagQRCode.this, contentCallbackValue);

        }
    }

    /**
     * When absent from the map, width and height default to 200 by 100 for a barcode.
     */
    public void jsFunction_createBarCode(Map map) {
        QRCode.creatBarcode(
                getString(map, "text"),
                getInteger(map, "width", 200),
                getInteger(map, "height", 100), this,
                getFunction(map, "complete"));
    }

    /**
     * Square 300 by 300 default when width or height is absent.
     */
    public void jsFunction_createQRCode(Map map) {
        QRCode.createQRCode(
                getString(map, "text"),
                getInteger(map, "width", 300),
                getInteger(map, "height", 300), this,
                getFunction(map, "complete"));
    }

}
