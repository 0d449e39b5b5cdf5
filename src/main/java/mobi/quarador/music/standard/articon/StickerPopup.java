package mobi.quarador.music.standard.articon;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TabWidget;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.util.FileUtils;

/**
 * A popup window that can be used to display widgets in place 
 * of the onscreen keyboard. Emulates the keyboard's dismissal
 * if shown in conjunction with a keyboard. Shows a pager with 
 * folders corresponding to an ID pack to browse through the
 * articons and a tabscroll list to navigate between folders.
 */
public class StickerPopup extends PopupWindow implements ArticonSelectListener, ViewPager.OnPageChangeListener {
	
	/**
	 * Log tag
	 */
    private static final String tag = StickerPopup.class.getSimpleName();

    /**
     * The parent view
     */
    public View anchorView;

	/**
	 * The tab buttons
	 */
	private ImageButton[] tabButtons;

	/**
	 * View pager
	 */
    ViewPager pager;
    
    /**
	 * Current activity context
	 */
    Context context;
    
    /**
	 * Secondary popup dismissed together with this one
	 */
    PopupWindow extraPopup;

    /**
     * The measured height of the on-screen keyboard
     */
    int keyboardHeight = 0;
    
    /**
     * Set by PopupLayoutListener on each layout pass. It is true while the measured keyboard
     * height is over 100 pixels.
     */
    public FileCallback stickerPanel;
    
    /**
     * The TabWidget
     */
    TabWidget tabWidget;
    
    /**
     * Whether the popup is to be shown once the keyboard appears
     */
    public Boolean pendingShow = false;
    
    /**
     * Listener notified when the keyboard is closed
     */
    public PopupListener listener;
    
    public Boolean keyboardShown = false;
    
    /**
     * The selected tab position
     */
    private int selectedIndex;
    
    /**
	 * The HorizontalScrollView layout
	 */
	private View tabScrollView;
	
	/**
     * The folder name on the sdcard where the stickers
     * are stored
     */
    private final String stickersPath = "/.velrivio/stickers";
    
    /**
     * Constructs a popup window that can be used to display an 
     * articon grid with a tabscroll view at the top
     * 
     * @param input - The parent edit field
     * @param context - The current activity context
     */
    public StickerPopup(View input, Context context) 
    {
        // The initial height comes from a dimension resource; PopupLayoutListener later resizes
        // the popup to the measured keyboard height.
        super(context);
        selectedIndex = -1;
        this.context = context;
        this.anchorView = input;
        View view = createContentView();
		setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e1e1e1")));
        // The width spans the whole window, so the popup covers the same area as the keyboard.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.keyboard_height));
	}
	
	/**
	 * Displays the articon popup
	 */
	public final void showAtBottom()
	{
		// With Gravity.BOTTOM and zero offsets, the popup sits flush with the bottom edge of the
		// anchor's window.
		super.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Dismiss the articon popup
	 */
	@Override
	public void dismiss()
	{
		// The secondary popup is closed first, so it never outlives this one.
		if(extraPopup != null && extraPopup.isShowing()) extraPopup.dismiss();
		super.dismiss();
	}
	
	public final void setSize(int w, int h)
	{
		setWidth(w);
		setHeight(h);
	}
	
	/**
	 * Sets up the layout for the articon popup
	 */
	private View createContentView() 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.articons, null, false);
		pager = (ViewPager) view.findViewById(R.id.articons_pager);
		pager.setOnPageChangeListener(this);
		
		/*
		 * Set up HSV to make the tabs scrollable
		 */
		tabScrollView = view.findViewById(R.id.articon_tab_scrollview);
		tabWidget = (TabWidget) view.findViewById(R.id.tabWidget1);
		tabWidget.setStripEnabled(false);
		tabWidget.setDividerDrawable(null);
		
		// This skips the last dot and the next four characters of the package name. For example,
		// ".abcdwxyz" gives "wxyz". The last segment needs at least four characters, or substring
		// throws.
		String packageFolder = context.getPackageName().substring(context.getPackageName().lastIndexOf(".") + 5);
		File file = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"+packageFolder);
		List<String> macroFolders = listStickerFolders(file);
		File genFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/generic");
		// The tab order is the own package's folders, then generic, then other playlist packages.
		// Each group is sorted by path.
		macroFolders.addAll(listStickerFolders(genFile));
		
		List<String> packageFolderList = new ArrayList<String>();
		for(PlaylistEntry e : PlaylistManager.getInstance().entries)
		{
			String pack = e.packageName;
			// The app's own package and "MyMusic" are skipped. packageFolderList keeps a package
			// that appears in several entries from being scanned twice.
			if(!pack.equalsIgnoreCase(context.getPackageName()) && !pack.equalsIgnoreCase("MyMusic") && !packageFolderList.contains(pack)) 
			{	
				String target = pack.substring(pack.lastIndexOf(".") + 5);
				File packageFiles = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"+target);
				macroFolders.addAll(listStickerFolders(packageFiles));
				packageFolderList.add(pack);
			}
		}
		
		// There is one slot more than the folder count, because index 0 is the recent tab.
		tabButtons = new ImageButton[macroFolders.size() + 1];
		List<ArticonGrid> macroGrids = new ArrayList<ArticonGrid>();
		macroGrids.add(new RecentArticonGrid(context, this, this));
		addTab(0,buildTabIcon("recentTab"));
		
		// Tab i and page i both map to folder i-1, so tab indices and pager positions stay
		// aligned.
		for(int i = 1; i <= macroFolders.size(); i++)
		{
			macroGrids.add(new ArticonGrid(context, macroFolders.get(i-1), this, this));
			addTab(i, buildTabIcon(macroFolders.get(i-1)));
		}
		
		StickerPagerAdapter adapter = new StickerPagerAdapter(macroGrids);
		pager.setAdapter(adapter);
		pager.setCurrentItem(1, false);
		return view;
	}
	
	/**
	 * Adds a single tab item to the tabwidget
	 * 
	 * @param index - The index for this tab to be added
	 * @param icon - The drawable to be used as the icon
	 */
	private void addTab(int index, StateListDrawable icon)
	{
		tabButtons[index] = new ImageButton(context);
		tabButtons[index].setImageDrawable(icon);
		tabButtons[index].setFocusable(true);
		tabButtons[index].setBackgroundResource(R.drawable.articon_tabs_background);
		tabButtons[index].setAdjustViewBounds(true);
		tabButtons[index].setPadding(9, 9, 9, 9);
		// Only the recent tab gets negative padding, so its icon fills more of the button than the
		// 9-pixel folder tabs.
		if(index == 0) tabButtons[index].setPadding(-3, -3, -3, -3);
		
		tabWidget.addView(tabButtons[index]);
		tabButtons[index].setOnClickListener(new TabClickListener(this, index));
	}
	
	/**
	 * Builds the multi-state icon drawable for the tab item
	 * 
	 * @param icon - The icon full path
	 * @return The state list drawable for the tab
	 */
	private StateListDrawable buildTabIcon(String icon)
	{
		StateListDrawable states = new StateListDrawable();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes at half width and half height, a quarter of the pixels.
		options.inSampleSize = 2;
		
		if(icon.equalsIgnoreCase("recentTab"))
		{
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_history_red, options);
			BitmapDrawable onIcon = new BitmapDrawable(bitmap);
			// Active states must come before the empty state set. StateListDrawable uses the first
			// match, and an empty set matches every state.
			states.addState(new int[] {android.R.attr.state_pressed}, onIcon);
			states.addState(new int[] {android.R.attr.state_focused}, onIcon);
			states.addState(new int[] {android.R.attr.state_selected}, onIcon);
	
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_history, options);
			BitmapDrawable offIcon = new BitmapDrawable(bitmap);
			states.addState(new int[0], offIcon);
		}
		else
		{
			File template = new File(icon);
			ArticonFilter filter = new ArticonFilter(this);
			File[] files = template.listFiles(filter);
			// The files are sorted and then walked from last to first, so the later-sorted file is
			// added first and wins on a matching state.
			Arrays.sort(files);
			
			for(int i = files.length - 1; i >= 0; i--)
			{
				File f = files[i];
				Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), options);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// The part after the last "_", extension included, decides the role. "tab_1.png"
				// becomes the active icon and "tab_0.png" the default. A name matching neither
				// adds no state.
				if(f.getName().substring(f.getName().lastIndexOf("_") + 1).contains("1"))
				{
					states.addState(new int[] {android.R.attr.state_pressed}, drawable);
					states.addState(new int[] {android.R.attr.state_focused}, drawable);
					states.addState(new int[] {android.R.attr.state_selected}, drawable);
				}
				else if(f.getName().substring(f.getName().lastIndexOf("_") + 1).contains("0"))
				{
					states.addState(new int[0], drawable);
				}
			}
		}
		return states;
	}
	
	/**
	 * Copies the stickers from the assets folder to the sdcard where they are
	 * missing and lists the sub folders of the given folder
	 * @param file The sticker folder on the sdcard
	 * @return The paths of the sub folders
	 */
	private List<String> listStickerFolders(File file)
	{
		String subFolder = file.getName();
		String[] fileList = new String[0];
		AssetManager assetManager = context.getAssets();
		List<String> paths = new ArrayList<String>();
		try
		{
			// Only the "generic" folder reads the default_articons assets; every other folder
			// reads sticker_files. If listing fails, the list stays empty and nothing is
			// extracted.
			if(subFolder.equalsIgnoreCase("generic"))
			fileList = assetManager.list("default_articons");
			else
			fileList = assetManager.list("sticker_files");
		}
		catch(IOException e)
		{
			Log.e(tag, "IOException =="+e);
		}
		for(String filename : fileList)
		{
			// Asset names need at least three "_" parts before the extension. For
			// "abcdpack_folder_01.zip" the folder is "folder" and the sub number is "f". Any third
			// part other than "01" gives "c".
			String folderName = filename.substring(0, filename.lastIndexOf(".")).split("_")[1];
			String subNumber = filename.substring(0, filename.lastIndexOf(".")).split("_")[2].equals("01") ? "f" : "c";
			// With exactly three parts this gives "pack/folder/f". The first part loses its first
			// four characters. Any other count gives "//".
			String fileName = filename.substring(0, filename.lastIndexOf(".")).split("_").length == 3 ? filename.substring(0, filename.lastIndexOf(".")).split("_")[0].substring(4)+"/"+filename.substring(0, filename.lastIndexOf(".")).split("_")[1]+"/"+subNumber : "//";
			File targetFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"+fileName);
			new StringBuilder("targetFile ==").append(targetFile);
			// Extraction runs only when the target folder is missing or empty, so existing
			// stickers are not overwritten.
			if(!targetFile.exists() || !(targetFile.listFiles().length > 0)) 
			{
				// Extraction goes under the name of the folder passed in, plus the folder name and
				// sub number, not under the first part of the asset name.
				File rootFile = new File(Environment.getExternalStorageDirectory() + "/.velrivio/stickers/"
						+ subFolder + "/" + folderName, subNumber);
				new StringBuilder("ARTICON rootFile==").append(rootFile.getPath());
				try
				{
					if(subFolder.equalsIgnoreCase("generic"))
					{
					InputStream inputStream = context.getAssets().open("default_articons" + File.separator + filename);
					FileUtils.unzip(inputStream, rootFile.getPath());
					}
					else
					{
						InputStream inputStream = context.getAssets().open("sticker_files" + File.separator + filename);
						FileUtils.unzip(inputStream, rootFile.getPath());
					}
				}
				catch(IOException e)
				{
					Log.e(tag, "IOException =="+e);
				}
			}
		}

		// listFiles returns null when the folder does not exist, and that yields an empty list.
		// Only directories become tabs.
		File[] files = file.listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File subDir : files)
			{
				if (subDir.isDirectory())
				{
					paths.add(subDir.getPath());
				}
			}
		}

		return paths;
	}
	
	/**
	 * Refreshes the contents of the RecentArticonGrid
	 * 
	 * @param context - The context for this PopupWindow
	 * @param newFile - The new selected articon
	 */
	@Override
	public final void onFileSelected(Context context, File newFile)
	{
		StickerPagerAdapter adapter = (StickerPagerAdapter) pager.getAdapter();
		RecentArticonGrid recentGrid = null;
		// This takes the first RecentArticonGrid. createContentView puts it on page 0.
		for(ArticonGrid grid : adapter.items)
		{
			if(grid instanceof RecentArticonGrid)
			{
				recentGrid = (RecentArticonGrid) grid;
				break;
			}
		}
		recentGrid.onFileSelected(context, newFile);
	}
	
	/**
	 * Scrolls the TabScrollView by a given amount
	 * 
	 * @param newIndex - The index to be scrolled to
	 * @param delta - The amount to scroll by if there is no tab at newIndex
	 */
	@Override
	public final void onPageScrolled(int newIndex, float positionOffset, int delta)
	{
		View selectedChild = tabWidget.getChildAt(newIndex);
		if(selectedChild != null)
		{
			// This centers the tab. With a view width of 400, a tab width of 100 and a tab left of
			// 550: (400-100)/2 = 150, and 550-150 = 400.
			int scrollPos = (tabScrollView.getWidth() - selectedChild.getWidth()) / 2;
			scrollPos = selectedChild.getLeft() - scrollPos;
			tabScrollView.scrollTo(scrollPos, 0);
		}
		else
		{
			tabScrollView.scrollBy(delta, 0);
		}
	}

	@Override
	public final void onPageSelected(int position) 
	{
		// Reselecting the current tab does nothing. selectedIndex starts at -1, so nothing is
		// deselected the first time.
		if(selectedIndex != position) 
		{
			if(selectedIndex >= 0 && selectedIndex < tabButtons.length) 
				tabButtons[selectedIndex].setSelected(false);
			
			// position must lie within tabButtons.
			tabButtons[position].setSelected(true);
			selectedIndex = position;
			pager.setCurrentItem(position);
			tabWidget.setCurrentTab(position);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}
}
