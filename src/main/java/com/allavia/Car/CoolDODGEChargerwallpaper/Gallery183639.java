/*
 * Shows the bundled photos as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and wires PhotoAdapter, whose ThumbnailHolder sends taps back
 * through PhotoSelectListener and builds the context menu; onContextItemSelected then acts on the
 * menu group. The wallpaper action needs the storage write permission, so the chosen position
 * waits in pendingItemPosition until onRequestPermissionsResult. setAsWallpaper then either copies
 * the asset to the Pictures folder and offers a "set as" chooser, or streams it straight to
 * WallpaperManager, where wallpaperPending links that set to the success toast.
 */
package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery183639 extends AndromoActivity implements PhotoSelectListener {
		
	/**
	 * Static so the static ThumbnailHolder can read it; when false, no wallpaper menu entry is
	 * added, and both setAsWallpaper and shareOrSetAs do nothing.
	 */
	private static boolean wallpaperEnabled = !FeatureGate.isRestricted();
    private static boolean shareEnabled = true;
		
	private static ModeChecker	modeChecker = new ModeChecker();
	
	PhotoAdapter adapter;
		
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Starts invalid so that onCreate fetches the stored index from ItemIndexProvider.
	 */
	int selectedIndex = GridView.INVALID_POSITION;
	
	// Request code used when asking for the storage permission
	int permissionRequestCode;
	/**
	 * Adapter position saved by the wallpaper menu action while a permission request is
	 * outstanding; onRequestPermissionsResult reads it back, because the result callback carries
	 * no position of its own.
	 */
	private int pendingItemPosition;
	private int lastIndex = GridView.INVALID_POSITION;
	
    /**
     * Set to true just before a direct WallpaperManager set and cleared on failure or by the
     * receiver, so the success toast appears only for a set started from this screen.
     */
    private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or the
	 * receiver leaks or unregistering throws.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	/**
	 * Both are filled in by onCreate from the display size; they stay zero if the recycler view is
	 * missing.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
	
	// 0 = list, 1 = grid
	private int layoutType = 1;
	
	//--------------------------------------------------------------------------	
	// Activity life-cycle event handlers
	//--------------------------------------------------------------------------	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
        // Android broadcasts ACTION_WALLPAPER_CHANGED after the wallpaper is replaced, which is
        // how a direct set is confirmed to the user.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
		
		if (selectedIndex == GridView.INVALID_POSITION) {
			selectedIndex = ItemIndexProvider.getIndex(this);
		}
				
		// Runs before the view lookups below, which return null until a content view has been set.
		initLayout();
		
		recyclerView = findViewById(R.id.recycler);
		
		if(recyclerView != null) {
			
			WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = w.getDefaultDisplay();
			// Takes a third of the shorter side, then rounds the column count up so the tiles fill
			// the full width. On a 1000x1800 display this gives min(333, 600) = 333, and 1000 /
			// 333 = 3, which is below 3.003, so there are 4 columns and each tile is 1000 / 4 =
			// 250.
			thumbSize = Math.min(d.getWidth() / 3, d.getHeight() / 3);
			columnCount = d.getWidth() / thumbSize;
			if (columnCount < (double) d.getWidth() / thumbSize) {
				columnCount++;
			}
			// The width is divided by the rounded-up count, so the tiles shrink slightly rather
			// than leave a gap at the right edge. At 1080 wide the count is exact: 1080 / 360 = 3
			// columns of 360.
			thumbSize = d.getWidth() / columnCount;
		
			recyclerView.setHasFixedSize(true);
				
			// layoutType is fixed at 1, so the grid branch runs; the list branches are used only
			// if that value changes.
			switch (layoutType) {
				
				case 0 :
					layoutManager = new LinearLayoutManager(this);
					break;
					
				case 1 :
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
					
				default :
					layoutManager = new LinearLayoutManager(this);
					break;
			}
		
			recyclerView.setLayoutManager(layoutManager);
		
			// The activity passes itself as the listener, so a tap on a thumbnail ends up in
			// onItemSelected.
			adapter = new PhotoAdapter(this, thumbSize, this);
			
			// Spacing is added only in grid mode, where tiles sit side by side.
			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
			
			recyclerView.setAdapter(adapter);
		}
		
		AdHelper.showAd(this, findViewById(R.id.contentAdLayout));
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
		
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	//--------------------------------------------------------------------------	
	// Callbacks
	//--------------------------------------------------------------------------
	
	@Override
    public final void onItemSelected(int position) {
    	
        try {

            // The detail activity is looked up by name at runtime; if the class is absent, the tap
            // simply does nothing.
            Class<?> clz = Class.forName("com.allavia.Car.CoolDODGEChargerwallpaper.Gallery183639_Content");

            Intent i = new Intent(this, clz);
            // With CLEAR_TOP, an instance of the detail screen already in the back stack is
            // brought forward and anything above it is removed, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);            
            // The detail screen reads the tapped adapter position under this key.
            i.putExtra("index_position", position);
            ActivityLauncher.start(this, i);

        } catch (ClassNotFoundException e) {

        }
    }
    
    @Override
    protected final boolean isHomeActivity() {
    	return false;
    }
    
	@Override
    public final String[] getActivityClasses() {
    	return getResources().getStringArray(R.array.activity_000_classes);		
	}
    
	@Override
	protected final String getActivityTypeName() {
    	return "Photo Index";
    }
    
	@Override
	protected final String getActivityTitle() {
    	return getString(R.string.Gallery183639_activity_title);
    }
    	
	@Override
	protected final boolean isModeEnabled() {
		
		// Uses the shared static checker with the mode name "none".
		return modeChecker.isEnabled(this, "none");
	}
	
	@Override
	protected final void setContentLayout() {		
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public final void refreshLayout() {		
		super.refreshLayout();
		
		// super.refreshLayout can replace the views, so the ad is shown again in the new
		// container.
		AdHelper.showAd(this, findViewById(R.id.contentAdLayout));
	}
	
	//--------------------------------------------------------------------------	
	// Nested classes
	//--------------------------------------------------------------------------
	
	final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            
        	// Wallpaper changes made from the chooser path, or by other apps, leave the flag false
        	// and are ignored.
        	if (wallpaperPending) {
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperPending = false;
        	}
        }
    }
	
    public static final class PhotoAdapter extends RecyclerView.Adapter {
    
    	private ImageCache imageCache = null;    	
    	private final LayoutInflater inflater;
    	
    	/**
    	 * Thumbnail names come from this array, but getPhotoPath reads full-size names from a
    	 * second array by the same position, so both arrays must keep the same order and length.
    	 */
    	int photoFilesArrayId = R.array.Gallery183639_photo_index_files;		    		    
    	    	
    	String[] photoNames;
    	Resources resources;
    	
    	private int thumbSize;
    	private PhotoSelectListener listener;
    	
    	public PhotoAdapter(Context context, int thumbSize, PhotoSelectListener listener) {    		
    		
    		this.inflater = LayoutInflater.from(context);   		
    		this.imageCache =  ImageCache.getInstance(context);    		
    		this.resources = context.getResources();
    		photoNames = resources.getStringArray(photoFilesArrayId);
    		this.thumbSize = thumbSize;
    		this.listener = listener;
    	}
    	
    	@Override
        public final int getItemCount() {
    		
    		// One item per name in the thumbnail array.
    		return photoNames.length;    		
		}

    	@Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    		
    		ThumbnailHolder h = (ThumbnailHolder)holder;
    		
    		if ((h != null) && (h.thumbnail != null)) {
    		
    			// For a name such as x.jpg, this gives the asset path
    			// Gallery183639/gallery_0/x.jpg.
    			final String path = "Gallery183639/gallery_0" + "/" + photoNames[position];	
    		
	    		ImageLoadCallback callback = new ImageLoadCallback(h.thumbnail, path);    		
	    		// The view is tagged with the path before the load starts and untagged on an
	    		// immediate cache hit, so a non-null tag marks a view still waiting for this path.
	    		h.thumbnail.setTag(path);
	    		
	    		// A cached bitmap is returned at once; otherwise the callback fills the view later
	    		BitmapDrawable b = imageCache.loadBitmap(path, callback);
	    		
	    		if (b != null) {
	    			h.thumbnail.setImageDrawable(b);
	    			h.thumbnail.setTag(null);
	    		}
    		}
    	}
    	    		  		
    	@Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with attachToRoot false uses the parent's layout params but leaves
            // attaching to RecyclerView, which requires that.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);            
            // thumbSize is passed on so each holder forces its image view to a square of that
            // size.
            return new ThumbnailHolder(v, thumbSize, listener);
        }
    	
    	public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    		
    		ImageView thumbnail = null;    		    	
    		
    		private PhotoSelectListener clickListener;
    		
    		public ThumbnailHolder(View v, int thumbSize, PhotoSelectListener listener) {
    			
    			super(v);
    			
    			clickListener = listener;
    			v.setOnClickListener(this);
    			
    			// A context menu is registered only if at least one of its two actions is enabled;
    			// otherwise a long press shows nothing.
    			if (Gallery183639.wallpaperEnabled || Gallery183639.shareEnabled) {
    				v.setOnCreateContextMenuListener(this);
    			}
    			
    			thumbnail = v.findViewById(R.id.thumbnail);
    			    			    			
    			if (thumbnail != null) {
    				thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
    			} 
    		}
    		    		
    		public final void onClick(View v) {
    			
                if (clickListener != null) {
                	
                	// The current adapter position is read at click time, not stored at bind time,
                	// so it stays correct after items move.
                	int position = getAdapterPosition();                	
                	clickListener.onItemSelected(position);                    
                }
    		}
    		
    		@Override
    		public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    			
    			// The adapter position becomes the menu item id and the action becomes the group
    			// id (1 for wallpaper, 3 for share); onContextItemSelected decodes both. A
    			// position of -1 reaches the -1 check there and goes to super.
    			int position = getAdapterPosition();
        		
        		menu.setHeaderTitle(R.string.photo_context_menu_title);    		        		
        		
        		if (Gallery183639.wallpaperEnabled) {
        			menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        		}
        		
        		if (Gallery183639.shareEnabled) {
        			menu.add(3, position, 0, R.string.photo_context_menu_share);
        		}        		        		
    		}
    	}    	
    }
    
    //--------------------------------------------------------------------------	
	// Override methods
	//--------------------------------------------------------------------------	
		
	public boolean onCreateOptionsMenu(Menu menu) {		
				
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		  		
		return super.onOptionsItemSelected(item);
	}
	
    public boolean onContextItemSelected(MenuItem item) {
		
		boolean result = true;

        // The item id holds the adapter position set in ThumbnailHolder.onCreateContextMenu.
        int itemPosition = item.getItemId();
        
        if (itemPosition != -1) {
        	
	        // The holder adds only groups 1 and 3; group 2 is consumed without any action.
	        switch (item.getGroupId()) {
	        	
	            case 1:
	            	
	            	if (wallpaperEnabled) {
	            		
		            	// Request code 2 is the one onRequestPermissionsResult handles, and the
		            	// position is saved because the permission may be granted asynchronously.
		            	permissionRequestCode = 2;
		            	pendingItemPosition = itemPosition;
		            	
		            	// If the permission is already held, the wallpaper is set at once;
		            	// otherwise a rationale dialog or a direct request follows, and the set
		            	// happens later in onRequestPermissionsResult.
		            	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		            		
		            		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		            			
		            			String explanation = getString(R.string.file_save_permission_request);
		            			
		            			// One listener serves both dialog buttons; only the positive
		            			// button goes on to request the permission, so declining leaves
		            			// the wallpaper unchanged.
		            			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		    	                    @Override
		    	                    public final void onClick(DialogInterface dialog, int whichButton) {
		    	                    	
		    	                    	if (whichButton == DialogInterface.BUTTON_POSITIVE) {

		    	                    		ActivityCompat.requestPermissions(Gallery183639.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		    	                    	}
		    	                    }
		    	                };
			            			
			            		new android.support.v7.app.c.a(this).b(explanation).a(listener).b(listener).a().show();
		            			
		            		} else {
		            			
		            			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		            		}
		            		
		            	} else {
		            		
		            		setAsWallpaper(itemPosition);
		            	}
	            	}
	            	
	            	result = true;
	            	break;
	
	            case 2:
	            	break;
	
	            case 3:
	            	
	            	if (shareEnabled) {
	            		
	            		Intent sendIntent = null;
	
	                    if (shareEnabled) {
	
	                        sendIntent = new Intent(Intent.ACTION_SEND);
	                        // The type is always declared as JPEG, whatever the file's extension.
	                        sendIntent.setType("image/jpeg");
	                        
	                        String photoPath = getPhotoPath(itemPosition);
	                        
		                    if (photoPath != "") {
		                    	
		                    	// The stream URI is the provider authority followed by the
		                    	// asset-relative path from getPhotoPath, so the receiving app
		                    	// reads the photo through that provider and nothing is copied to
		                    	// storage on this path.
		                    	sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.allavia.Car.CoolDODGEChargerwallpaper.provider.FileAssetProvider/" + photoPath));
		                    	sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
		                    	
		                    } else {
		                    	
		                    	sendIntent = null;
		                    }
	                    }
	
	                    if (sendIntent != null) {
		    				
		    				startActivity(sendIntent);
	                    }
	            	}
	            	
	                result = true;
	                break;
	
	            default:
	                // Any other group, such as one added by the base class, is passed to super.
	                result = super.onContextItemSelected(item);
	                break;
	        }
        } else {
        	
        	result = super.onContextItemSelected(item);
        }

        return result;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	
    	// Only code 2 belongs to this screen; other request codes are passed up to the base class.
    	if (requestCode != 2) {
    		
    		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    		return;
    	}
    	
    	// An empty result array, as when the request is cancelled, is treated as a refusal, and
    	// nothing is set.
    	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    		
    		setAsWallpaper(pendingItemPosition);
    	}
    }
    
    public void onBackPressed() {
    	
    	super.onBackPressed();
    }
    
    //--------------------------------------------------------------------------	
	// Private methods
	//--------------------------------------------------------------------------
    
    // Copies the photo asset into the public pictures folder and returns its file URI.
    private Uri saveAssetToGallery(int position, boolean forWallpaper) {
    	    	
    	// The URI is returned only when a destination path was built; with forWallpaper true the
    	// copy is named wallpaper plus the source extension.
    	Uri uri = null;    	
    	String photoPath = getPhotoPath(position);
    	    	
    	if (photoPath != "") {

    		Uri sourceUri = Uri.parse(photoPath);
        	
            if (sourceUri != null) {
            	
            	String sourceFileName = sourceUri.getLastPathSegment();
            	            	            	
            	String name = sourceFileName;
            	// This keeps the text from the last dot onwards, so x.png gives .png.
            	String extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
            
            	if (forWallpaper) {
            	
		            if ((sourceFileName == null) || ("".equals(sourceFileName))) {
		                
		            	name = "wallpaper";
		                extension = ".jpg";
		                
		            } else {
		            	
		            	name = "wallpaper";
		            	extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
		            }
            	
            	} else {
            		
            		if ((sourceFileName == null) || ("".equals(sourceFileName))) {
		                
		            	name = "image";
		                extension = ".jpg";		                
		            }
            	}
            
	            File folder;
	            	            	            	
	            // From FROYO onwards, the public Pictures directory comes from the platform; older
	            // versions build the same Pictures/<folder> path under external storage by hand.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	            	
	            	folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Cool DODGE Charger Wallpaper");
	            }
	            else {
	            	
	            	folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Cool DODGE Charger Wallpaper");
	            }
	            
	            if (!folder.exists()) {
	            	
	            	folder.mkdirs();
	            }
            
	            String destFileUri = folder.getAbsolutePath();

	            if (destFileUri != null) {	            	            	
	            
	            	destFileUri = uniqueFileUri(destFileUri, name, extension);
	            }
	            
	            File destFile = null;
	            
	            if (destFileUri != null) {
	            
	            	// The string is parsed back so that getPath yields the plain file path for the
	            	// File below.
	            	uri = Uri.parse(destFileUri);
	            	   	            	
	            	if (uri != null) {
	            		
	            		destFile = new File(uri.getPath());
	            	}
	            }
            
	            if (destFile != null) {
		            			           
	                try {
	                	
	                	// AssetFileDescriptor works only for assets stored uncompressed in the
	                	// package; otherwise openFd throws IOException, and the catch below runs.
	                	AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);	            
	                	copyAsset(afd, destFile);
	                	
	                	// The media scanner broadcast lets gallery apps index the new file.
	                	Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
	                	sendBroadcast(scanFileIntent);	                	
	                	
	                } catch (IOException e) {
	                	
	                    e.printStackTrace();
	                    // A partly written file is removed when the copy fails.
	                    destFile.delete();
	                }
	            }
            }
    	}

        return uri;
    }
    
    private static Uri findOrInsertMediaUri(Context context, File file) {

        final String path = file.getAbsolutePath();
        Uri mediaUri = null;
        
        // Looks for an existing MediaStore row whose DATA column equals the file's absolute path;
        // a match with id 57 yields EXTERNAL_CONTENT_URI/57.
        Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        
        if (c != null && c.moveToFirst()) {
        	
            final int idIdx = c.getColumnIndex(MediaStore.MediaColumns._ID);
            final int id = c.getInt(idIdx);
            
            mediaUri =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));            
        }
        else {

            // With no match, a row holding only the path is inserted for an existing file; if the
            // file is missing, the result is null.
            if (file.exists()) {
            	
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        
        // The cursor is closed on both the found and not-found branches before returning.
        if (c != null) {
        	
            c.close();
        }
        
        return mediaUri;
    }
    
    private static String uniqueFileUri(String folderPath, String name, String extension) {
        
        String fileName = name + extension;            
        File file = new File(folderPath, fileName);
        int n = 0;
        
        // Numbering starts at 1 after the bare name: if wallpaper.png and wallpaper1.png both
        // exist, the result ends in wallpaper2.png.
        while (file.exists()) {
        	
            n++;
            fileName = name + n + extension;
            file = new File(folderPath, fileName);
        }

        return "file://" + folderPath + File.separator + fileName;
    }
    
    private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {
        
        final int BUFFER_SIZE = 8192;
        
        // The copy moves at most 8 KB per read and writes only the bytes actually read, until read
        // returns -1 at the end of the stream.
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        
        InputStream is = null;
        OutputStream os = null;
        
        try {        	
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));
            
            while ((read = is.read(buffer)) != -1) {
            	
                os.write(buffer, 0, read);
            }
            
        } catch (IOException e) {
        	
            e.printStackTrace();
            // The exception is rethrown after logging so the caller can delete the partial file.
            throw e;
            
        } finally {
        	
            try {
            	
                if (is != null) { is.close(); }
                if (os != null) { os.close(); }
                
            } catch (IOException e) {
            	
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    private String getPhotoPath(int position) {
    	
    	String photoPath = "";
    	// The array is reread on every call; the position must be a valid index into it.
    	String[] images = getResources().getStringArray(R.array.Gallery183639_photo_files);    	
    	
    	if (images[position] != "") {
    		
    		// Builds the same folder prefix the adapter uses, for example
    		// Gallery183639/gallery_0/x.jpg.
    		photoPath = "Gallery183639" + "/" + "gallery_0" + "/" + images[position];
    	}
    	
    	return photoPath;
    }
	  
    private void setAsWallpaper(int position) {
    	    	
    	if (wallpaperEnabled) {
	    	
	    	// GINGERBREAD and later, or any device where WallpaperSupport asks for it, use the
	    	// "set as" chooser; only other cases write the wallpaper directly.
	    	if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.useChooser())) {
	    		
	    		shareOrSetAs(position);
	    	
	    	} else {
			
				String photoPath = getPhotoPath(position);
	    		
	    		if (photoPath != "") {
	    			            	
	    			try {
	    				
	    				// The flag is raised before setStream so the change broadcast finds it
	    				// set, and it is lowered again if the stream fails.
	    				wallpaperPending = true;
	    				
	    				InputStream stream = getResources().getAssets().open(photoPath);
	    				WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

	    				wallpaperManager.setStream(stream);
	    				stream.close();
	    				
	    			} catch (IOException e) {

	    				wallpaperPending = false;
	    				
	    				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	    			}
	    		}
			}
    	}
    }
    
    private void shareOrSetAs(int position) {
    	
    	if (wallpaperEnabled) {
	    	
    		String photoPath = getPhotoPath(position);
    		
    		if (photoPath == "") {    			
    			return;
    		}
    		
			// The asset is copied out first, because apps receiving ACTION_ATTACH_DATA need a file
			// they can open by URI.
			Uri uri = saveAssetToGallery(position, wallpaperEnabled);
	   	    			
			uri = findOrInsertMediaUri(this, new File(uri.getPath()));

			if (uri != null) {
			
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(uri, "image/*");
				intent.putExtra("mimeType", "image/*");    		
				// Grants the chosen app read and write access to the content URI for this intent.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// NEW_TASK launches the chooser in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				try {
				
					startActivity(intent);
				
				} catch(ActivityNotFoundException e) {
					
					// No app handles "set as"; fall back to another handler or set it directly
					if (WallpaperSupport.hasAlternativeHandler()) {
						
						// With no app to handle "set as", a fallback handler is tried before
						// setting the wallpaper directly.
						WallpaperSupport.launchAlternativeHandler(this);						
						
					} else {
					
						try {
			    		
							if (photoPath != "") {    			            	

								try {

									// This repeats setAsWallpaper's direct branch, including the
									// pending flag that drives the success toast.
									wallpaperPending = true;

									InputStream stream = getResources().getAssets().open(photoPath);
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

									wallpaperManager.setStream(stream);
									stream.close();

								} catch (IOException ex) {

									wallpaperPending = false;

									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						
						} catch(NullPointerException ee) {}
					}
				}
	    	}
    	}    	
    }    
}
