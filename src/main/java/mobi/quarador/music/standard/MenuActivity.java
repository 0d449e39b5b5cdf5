/*
 * Builds the main menu screen: onCreate inflates the layout and runs the overridden setupHeader,
 * which paints a screen-sized background bitmap and sizes the back button from screenWidth. It
 * then fills a three-column grid through MenuAdapter and sets a version label. The switched string
 * matches none of the listed cases, so the default branch hides that label, although its text is
 * still set afterwards. Two static helpers take the activity as an argument: one scales a bitmap
 * drawable and one shows a single-button alert.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;

public class MenuActivity extends HeaderActivity {
    private static final String TAG7 = MenuActivity.class.getSimpleName();
    List<Integer> items = new ArrayList<Integer>();
    private boolean backgroundSet;

    /**
     * The cast assumes a BitmapDrawable and throws ClassCastException for any other drawable type;
     * the result is always 200 by 200 pixels, so aspect ratio is not kept, and unfiltered scaling
     * is used.
     */
    static Drawable scaleDrawable(MenuActivity activity, Drawable drawable) {
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), 200, 200, false);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    /**
     * The "OK" button has no listener, so pressing it only dismisses the dialog.
     */
    static void showMessage(MenuActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton("OK", null);
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main);
        // Must come after setContentView, because the override looks up main_cover_layout and
        // backpress_image_btn in the inflated layout.
        setupHeader(false, "#10ececec", R.drawable.menu_back);
        backgroundSet = true;
        GridView gridview = (GridView) findViewById(R.id.menu_grid);
        gridview.setNumColumns(3);

        gridview.setAdapter(new MenuAdapter(this, this));
        
        String version = "1.8150.00";
        TextView server_hint = (TextView) findViewById(R.id.server_hint);
        // label the version with the server this build targets
        switch("https://s.host.example:8443")
        {
        case "http://p.host.example:8080":
        	version += " (Test)";
        	break;
        case "http://l.host.example:8081":
        	version += " (Pre-Production)";
        	break;
        case "http://t.host.example:8080":
        	version += " (Production-NoSSL)";
        	break;
		// Reached for any server string not listed above, which hides the hint view.
		default:
			server_hint.setVisibility(View.GONE);
			break;
        }
        // Runs in every branch, so the hidden view still holds the version text.
        server_hint.setText(version);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
    final void setupHeader(boolean acceptPressHeader, String headerBgcolour, int headerDrawable)
    {
    	super.setupHeader(acceptPressHeader, headerBgcolour, headerDrawable);
        RelativeLayout rr = (RelativeLayout) findViewById(R.id.main_cover_layout);
		Bitmap bm = SysApplication.loadSampledBitmap(MenuActivity.this, screenWidth, screenHeight);
		BitmapDrawable bd = new BitmapDrawable(bm); 
		rr.setBackgroundDrawable(bd); 
		
        Button backbtn = (Button) findViewById(R.id.backpress_image_btn);
        
        // Width is 30.7% of the screen width and height is 46.87% of that width; for a 1080-pixel
        // screen this gives (int)331.56 = 331 and (int)155.40 = 155.
        int btn_width_height[] = {(int)(screenWidth*0.307), (int)(screenWidth*0.4687*0.307)};
        DisplayConfig.applySize(backbtn, btn_width_height[0], btn_width_height[1]);  
    }
}
