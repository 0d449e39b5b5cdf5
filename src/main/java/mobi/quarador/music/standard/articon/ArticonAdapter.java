/*
 * Adapter for a grid of articon image files that reads its list from the owning ArticonGrid's
 * files field on every call, so whatever list is set on the grid is what gets shown. Each cell
 * loads its file through the image loader and, when tapped, hands the File to the listener.
 * showArticonPopup instead opens an enlarged copy over the host popup; tapping the image selects
 * the file and closes it, while tapping the background only closes it.
 */
package mobi.quarador.music.standard.articon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.b.a.b.f_2;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.util.List;

public final class ArticonAdapter extends BaseAdapter {

	/**
	 * Stored as the cell's tag so a recycled cell skips findViewById.
	 */
	private class ViewHolder {
		public ImageView icon;
	}
	final ArticonGrid grid;
	Context context = null;
	private f_2 imageLoader = f_2.a();
	/**
	 * Set by the owning grid after construction; taps are ignored while it is null.
	 */
	FileCallback listener;

	// Shows the tapped articon enlarged in a popup over the host view
	static void showArticonPopup(final ArticonAdapter adapter, View view, final int position) {
		View popupView = View.inflate(adapter.context, R.layout.articon_current_dialog, null);
		ImageView currentImage = (ImageView) popupView.findViewById(R.id.articon_imageview);
		RelativeLayout currentLayout = (RelativeLayout) popupView.findViewById(R.id.articon_current_layout);
		currentImage.setImageDrawable(((ImageView) view).getDrawable());
		final PopupWindow window = new PopupWindow(adapter.context);
		// The popup takes the host's current size and is stored in host.extraPopup so the host can
		// reach it later.
		window.setHeight(adapter.grid.host.getHeight());
		window.setWidth(adapter.grid.host.getWidth());
		window.setTouchable(true);
		// Not focusable and ignores outside touches; the click handlers below close it.
		window.setFocusable(false);
		window.setOutsideTouchable(false);
		window.setContentView(popupView);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bbf0f0f0")));
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		window.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
		adapter.grid.host.extraPopup = window;
		currentLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				window.dismiss();
			}
		});
		currentImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The File is looked up again in the grid at tap time using the captured position.
				File file = (File) adapter.grid.files.get(position);
				if (adapter.listener != null) {
					adapter.listener.onFileSelected(file);
				}
				window.dismiss();
			}
		});
	}

	public ArticonAdapter(ArticonGrid grid, Context context, List files) {
		this(grid, context);
		// The given list replaces the grid's own, so a caller can keep a reference and change it
		// in place.
		this.grid.files = files;
	}
	public ArticonAdapter(ArticonGrid grid, Context context) {
		this.grid = grid;
		this.context = context;
	}

    public int getCount() {
        return grid.files.size();
    }


    public Object getItem(int position) {
        return grid.files.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View converView, ViewGroup parent) {
    	ArticonAdapter.ViewHolder holder = null;
        // A null converView means a new cell must be inflated; otherwise its stored holder is
        // reused.
        if(converView == null) {
            converView = View.inflate(grid.context, R.layout.articon_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView)converView.findViewById(R.id.articon_icon);

            converView.setTag(holder);
        } else {
            holder = (ArticonAdapter.ViewHolder)converView.getTag();
        }
        File file = (File)grid.files.get(position);
          
        if(file.exists()) {
        	String path = Uri.decode(Uri.fromFile(file).toString());
        	imageLoader.a(path, new ImageViewAware(holder.icon), null, null,
    				null);
        } else {
        	// Clearing the drawable stops a recycled cell from showing the previous file's image.
        	holder.icon.setImageDrawable(null);
        }
        
        // The listener is set again on each bind so a recycled cell reports its current position.
        holder.icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                File file = (File)grid.files.get(position);
                if(listener != null) {
                    listener.onFileSelected(file);
                }
                
            }
        });

        return converView;
    }
}
