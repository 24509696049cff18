/*
 * Runs a full-screen camera barcode scan for a caller that starts it for a result, showing the
 * product passed in the launching intent above the preview. onCreate checks for a camera, builds
 * the ZBar scanner from the optional SCAN_MODES extra and makes this activity the preview's frame
 * and auto-focus callback. onResume opens the camera and onPause releases it, so the camera is
 * held only while the activity is in front. The first decoded symbol with non-empty text ends the
 * activity with RESULT_OK. A missing or busy camera ends it with RESULT_CANCELED and ERROR_INFO.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.carbon.authentication.CameraPreview;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRCodeScanner extends Activity implements Camera.PreviewCallback {
	
    /**
     * Intent extra keys shared with the caller. SCAN_MODES is read as an int array of symbol
     * types, and SCAN_RESULT and SCAN_RESULT_TYPE are written back. Product name and description
     * are only displayed, while purchase id, category and product id are copied into the result.
     */
    public static final String SCAN_MODES = "SCAN_MODES";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    public static final String ERROR_INFO = "ERROR_INFO";
    public static final String PRODUCT_PURCHASEID = "PRODUCT_PURCHASEID";
    public static final String PRODUCT_CATEGORY = "PRODUCT_CATEGORY";
    public static final String PRODUCT_NAME = "PRODUCT_NAME";
    public static final String PRODUCT_DESCRIPTION = "PRODUCT_DESCRIPTION";
    public static final String PRODUCT_PRODUCTID = "PRODUCT_PRODUCTID";
    
    private RelativeLayout rlProduct = null;
    private TextView tvProductName = null;
    private TextView tvProductInfo = null;
    private Button btnStop = null;
    
    static {
        // Loaded once when the class is initialised, before setupScanner creates the ImageScanner.
        System.loadLibrary("iconv");
    }
    
    private ImageScanner imageScanner;
    private CameraPreview cameraPreview;
    private Handler autoFocusHandler;

    private Camera camera = null;
    
    /**
     * Gates the auto-focus loop: doAutoFocus re-arms focusing only while this is true. onPause and
     * a successful decode both clear it.
     */
    private boolean isPreviewing = true;
    
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            
        // Without a camera feature the activity finishes before any layout or scanner is built.
        if(!isCameraAvailable()) {
        	cancelRequest();
            return;
        }else{
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	
        	autoFocusHandler = new Handler();
            setupScanner();
            setContentView(R.layout.activity_qrcode_scanner);
        	
        	cameraPreview = (CameraPreview) findViewById(R.id.sfView);
            cameraPreview.setCameraPreviewCallback(this, autoFocusCB);
            cameraPreview.setCameraPreviewSize(metrics.widthPixels, metrics.heightPixels);
            
            initItem();
        }
    }
    
	
    
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws RuntimeException when the camera is busy or cannot be connected,
            // and returns null when there is no back-facing camera; both cases end in
            // cancelRequest.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        
        if(camera == null) {
            cancelRequest();
            return;
        } else {
        	cameraPreview.setCamera(camera);
        	cameraPreview.showSurfaceView();
        	isPreviewing = true;
        }    
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Teardown order matters. The preview view drops its camera first, then focus and frame
        // callbacks stop before stopPreview, so no frames arrive at a released camera. Nulling
        // camera and clearing isPreviewing also ends the doAutoFocus cycle.
        if(camera != null) {
        	cameraPreview.setCamera(null);
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            cameraPreview.hideSurfaceView();
            isPreviewing = false;
            camera = null;
        }
    }
    
    public boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    
    public void cancelRequest() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra(ERROR_INFO, "Camera unavailable");
        setResult(Activity.RESULT_CANCELED, dataIntent);
        finish();
    }

    
    public void setupScanner() {
        imageScanner = new ImageScanner();
        // Density 3 on both axes makes ZBar scan every third row and column instead of every one.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);

        int[] formats = getIntent().getIntArrayExtra(SCAN_MODES);
        // With SCAN_MODES present, symbol type 0 first switches every type off, then only the
        // listed types are switched on. An empty array therefore leaves all types disabled, and
        // without the extra the library defaults stay.
        if(formats != null) {
            imageScanner.setConfig(0, Config.ENABLE, 0);
            for(int format : formats) {
                imageScanner.setConfig(format, Config.ENABLE, 1);
            }
        }
    }
    
    /**
     * Every finished focus, successful or not, posts doAutoFocus one second later, which calls
     * autoFocus with this same callback. This repeats once a second until camera is null or
     * isPreviewing is false.
     */
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    // Mimic continuous auto-focusing
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if(camera != null && isPreviewing) {
                camera.autoFocus(autoFocusCB);
            }
        }
    };
    
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
		// The frame bytes are wrapped at the camera's current preview size. The activity's camera
		// field, not this parameter, is the one stopped below.
		Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);
        
        // scanImage returns the number of symbols found, so any non-zero value means at least one
        // decode.
        int result = imageScanner.scanImage(barcode);

        // On a hit, the frame callback and preview stop before finishing so later frames do not
        // re-enter here. The first symbol with non-empty text wins, and PRODUCT_CATEGORY falls
        // back to 1 when absent.
        if (result != 0) {
            this.camera.cancelAutoFocus();
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            isPreviewing = false;
            SymbolSet syms = imageScanner.getResults();
            for (Symbol sym : syms) {
                String code = sym.getData();
                if (!TextUtils.isEmpty(code)) {
                    Intent dataIntent = new Intent();
                    dataIntent.putExtra(SCAN_RESULT, code);
                    dataIntent.putExtra(SCAN_RESULT_TYPE, sym.getType());
                    dataIntent.putExtra(PRODUCT_PURCHASEID, getIntent().getStringExtra(PRODUCT_PURCHASEID));
                    dataIntent.putExtra(PRODUCT_CATEGORY, getIntent().getIntExtra(PRODUCT_CATEGORY, 1));
                    dataIntent.putExtra(PRODUCT_PRODUCTID, getIntent().getStringExtra(PRODUCT_PRODUCTID));
                    setResult(Activity.RESULT_OK, dataIntent);
                    finish();
                    break;
                }
            }
        }
        
    }
	
	/**
	 * The stop button finishes without setResult, which the caller receives as RESULT_CANCELED
	 * with no data.
	 */
	private void initItem(){
		rlProduct = (RelativeLayout) findViewById(R.id.rlProduct);
		
		tvProductName = (TextView) findViewById(R.id.tvProductName);
		tvProductInfo = (TextView) findViewById(R.id.tvProductInfo);
		
		btnStop = (Button) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		tvProductName.setText(getIntent().getStringExtra(PRODUCT_NAME));
		tvProductInfo.setText(getIntent().getStringExtra(PRODUCT_DESCRIPTION));
		
		// Categories 1 to 5 pick distinct panel colours; any other value, including the default of
		// 1, gives fuchsia.
		switch (getIntent().getIntExtra(PRODUCT_CATEGORY, 1)) {
		case 1:	// fuchsia 
			rlProduct.setBackgroundResource(R.color.product_block_bgcolor_fuchsia);
			break;
		case 2:	// blue
			rlProduct.setBackgroundResource(R.color.product_block_bgcolor_blue);
			break;
		case 3:	// green
			rlProduct.setBackgroundResource(R.color.product_block_bgcolor_green);
			break;				
		case 4: // purple
			rlProduct.setBackgroundResource(R.color.product_block_bgcolor_purple);
			break;
		case 5: // orange
			rlProduct.setBackgroundResource(R.color.product_block_bgcolor_orange);
			break;
		default:
			rlProduct.setBackgroundResource(R.color.product_block_bgcolor_fuchsia);
			break;
		}
	}
}
