/*
 * Shows a list of FcmMessage rows, one list_row view each, and acts on taps and long-presses.
 * Message text may hold blocks shaped like {img:name,data:base64}. getView turns each block into
 * an image span: the saved file from valdaro/DownloadImages if it exists, otherwise the embedded
 * preview with a download icon drawn on it. Tapping an image opens the saved file, or calls
 * showProgress and then runs downloadFile on a worker thread. A long-press offers delete and
 * several share actions, and a plain tap opens a dialog to copy or share the text. The progress
 * widgets, download counters and dialogText are fields shared by all rows and by the worker
 * thread.
 */
package com.valdaro.fast.recharge.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdaro.fast.recharge.R;
import com.valdaro.fast.recharge.activity.FCMmessageActivity;
import com.valdaro.fast.recharge.model.FcmMessage;
import com.valdaro.fast.recharge.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LazyAdapter extends BaseAdapter {

	/**
	 * Typed as Context, but the download, error and image-fetch paths cast it to Activity to reach
	 * runOnUiThread, so those paths need an Activity here.
	 */
	private Context activity;
	/**
	 * Holds the very list given to the constructor, not a copy, so the delete action's remove also
	 * changes the caller's list.
	 */
	private List<FcmMessage> data;
	/**
	 * Static, so every construction replaces the inflater that all instances of this adapter
	 * share.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * Image target width in pixels. It starts at 500 and getView replaces it with the display
	 * width minus 100 when a message holds image blocks; the value stays for later rows.
	 */
	private int width = 500;
	/**
	 * Compared without case against "M", "H" and "N": only "M" shows the delete option and
	 * triggers a list refresh after a download.
	 */
	private String adaptview = "";
	
	public LazyAdapter(Context context, LinkedList<FcmMessage> gcmmsg, String adaptview) {
		activity = context;
		data = gcmmsg;
		this.adaptview = adaptview;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count is the current size of data, so removing an entry shrinks the list at the
		// next notifyDataSetChanged.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the position itself, e.g. 3 for row 3; getView reads the message from data
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * pb, dialog and cur_val are set by showProgress and then read by downloadFile and showError,
	 * so showProgress must run first.
	 */
	ProgressBar pb;
	Dialog dialog;
	TextView cur_val;
	/**
	 * Written by the download thread and read inside UI-thread runnables; downloadFile resets both
	 * to 0 at the start of each download.
	 */
	int downloadedSize = 0;
	int totalSize = 0;
	
	
	/**
	 * Returns a one-element list holding filename if DownloadImages has a file with exactly that
	 * name, otherwise an empty list; always empty when external storage is not mounted. Creates
	 * the valdaro and DownloadImages folders as a side effect.
	 */
	private List<String> listValidFiles(final String filename) {
		final List<String> filelis = new ArrayList<String>();
		boolean SDCardAvailable = (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
		if (SDCardAvailable) {
			String extStorageDirectoryMain = Environment
					.getExternalStorageDirectory().toString();
			File bonrixNewFolder = new File(extStorageDirectoryMain
					+ "/valdaro");
			// mkdir makes one level only, so valdaro is made before DownloadImages; on an existing
			// folder it just returns false.
			bonrixNewFolder.mkdir();
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString() + "/valdaro";
			File myNewFolder = new File(extStorageDirectory + "/DownloadImages");
			myNewFolder.mkdir();

			File dir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/valdaro/DownloadImages");
			// The filter records a match in filelis and always returns false. The array that
			// list() returns is therefore empty, and only filelis carries the answer: for "a.jpg"
			// with a.jpg in the folder it holds ["a.jpg"].
			dir.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					if (name.equals(filename)) {
						filelis.add(name);
					}
					return false;
				}
			});
		}

		return filelis;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled convertView keeps its old contents, so every field and listener below is set
		// again for the new position.
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_row, null);

		LinearLayout rellay_listrow = (LinearLayout) vi.findViewById(R.id.rellay_listrow);
		
		TextView titleTV = (TextView) vi.findViewById(R.id.titleTxt);
		TextView messageTV = (TextView) vi.findViewById(R.id.messageTxt);
		TextView dateTimeTV = (TextView) vi.findViewById(R.id.arrivedTime);
		TextView senderTV = (TextView) vi.findViewById(R.id.senderTxt);

		final FcmMessage gcmMessage = data.get(position);

		// Alternates backgrounds: odd positions (1, 3, …) get list_selectortwo and even ones get
		// list_selector.
		if(position%2==1)
		{
			rellay_listrow.setBackgroundResource(R.drawable.list_selectortwo);
		}
		else
		{
			rellay_listrow.setBackgroundResource(R.drawable.list_selector);
		}
		
		String msg = gcmMessage.getMessage();
		Log.e(TAG, "msg : "+msg );
		
		titleTV.setText(gcmMessage.getTitle());
		
		// Only text that contains ",data:" goes through image parsing; any other text is shown as
		// it is.
		if(msg.contains(",data:") )
		{
			String inp = "";
			try {
				// For a 1080-pixel-wide display the target width becomes 980. If the lookup
				// throws, width keeps its previous value, which is 500 before any success.
				Display dm  = ((WindowManager) activity.getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
				width = dm.getWidth();
				width=width-100;

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("width screen error");
			}
			
			
			try{
				inp = gcmMessage.getMessage();

		// Both .*? are reluctant, so each block is its own match even when blocks share a line.
		final String REGEX = "\\{img:.*?,data:.*?\\}";
				// The matcher works on the original message. inp is reassigned to new strings in
				// the loop below, so later finds still walk the untouched text.
				Pattern p = Pattern.compile(REGEX);
				Matcher m = p.matcher(inp);

				// replace each embedded image block by a "__n" placeholder that later carries the image span
				int count = 0;
				List<String> base64List = new ArrayList<String>();
				List<String> imgnmlist = new ArrayList<String>();
				while (m.find()) {
					String pat = m.group();
					// For {img:a.jpg,data:XYZ} this takes XYZ: from just after "data:" up to the
					// last "}".
					final String base64Data = pat.substring(pat.indexOf("data:") + 5,
							pat.lastIndexOf("}"));
					final String placeholder = "__" + count;

					// Each block becomes its own line, e.g. "Hi{img:a.jpg,data:XYZ}" becomes
					// "Hi\n__0\n".
					inp = inp.replace(pat, '\n' + placeholder + '\n');
					base64List.add(base64Data);

					// Takes the text between "{img:" and the last ",data:", trimmed, e.g. "a.jpg".
					// base64List and imgnmlist stay index-aligned with the placeholder numbers.
					String imgnm = pat.substring(pat.indexOf("{img:") + 5,
							pat.lastIndexOf(",data:")).trim();
					
					imgnmlist.add(imgnm);
					count++;
				}

				// The download icon is decoded once per getView call and drawn onto every preview
				// of the row.
				Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.downimg);
				SpannableStringBuilder builder = new SpannableStringBuilder(inp);
				for (int i = 0; i < base64List.size(); i++) {
					String base64Data = base64List.get(i);
					String imgn = imgnmlist.get(i);

					// Checked at draw time, so an image already saved under DownloadImages
					// replaces its embedded preview.
					List<String> listimgnm = listValidFiles(imgn);
					
					final String placeholder = "__" + i;
					
					if(listimgnm.size()>0)
					{
						Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/valdaro/DownloadImages/"+imgn);
						float imgwidth = bmp.getWidth();
						float imgheight = bmp.getHeight();
						
						// The stored image is scaled to fill width whether it is larger or
						// smaller: a 490x300 file with width 980 gives scale 2.0 and a 980x600
						// drawable.
						float scale = width/imgwidth;
						
						int wid = (int) (imgwidth*scale);
						int hig = (int) (imgheight*scale);
						Drawable img = new BitmapDrawable(bmp);
						img.setBounds(0, 0, wid, hig);
						// The builder was made from inp and setSpan does not change the text, so
						// indexOf on inp gives the placeholder's offset in the builder. The span
						// covers three characters from there, e.g. "__0".
						builder.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), inp.indexOf(placeholder), inp.indexOf(placeholder)+3,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					else
					{
					// not downloaded yet: show the embedded preview with the download icon drawn over its centre
					byte[] decodeValue = Base64.decode(base64Data, Base64.DEFAULT);
					Bitmap decodedByte = BitmapFactory.decodeByteArray(decodeValue, 0, decodeValue.length);

					int imgwidth = decodedByte.getWidth();
					int imgheight = decodedByte.getHeight();
					
					// Float scale, as for a stored image: width 980 and a 300 wide preview give
					// 980, and a preview wider than width is scaled down.
					float scale = (float)width/imgwidth;
					
					// Puts the icon's top-left 80 pixels left of and above the centre of the
					// scaled preview: a 980-wide preview gives x = 490 - 80 = 410.
					int centerwidth = ((int)(imgwidth*scale)/2)-80;
					int centerheight = ((int)(imgheight*scale)/2)-80;
					
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedByte, (int)(imgwidth*scale), (int)(imgheight*scale), true);
					
					// The scaled preview and the icon are drawn onto a new ARGB_8888 bitmap, so
					// the span shows a single combined image.
					Bitmap bmOverlay = Bitmap.createBitmap((int)(imgwidth*scale), (int)(imgheight*scale), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmOverlay);
					canvas.drawBitmap(scaledBitmap, 0, 0, null);
					canvas.drawBitmap(mBitmap, centerwidth, centerheight, null);
					Drawable img = new BitmapDrawable(bmOverlay);
					img.setBounds(0, 0, bmOverlay.getWidth(), bmOverlay.getHeight());
					builder.setSpan(new ImageSpan(img, ImageSpan.ALIGN_BASELINE), inp.indexOf(placeholder), inp.indexOf(placeholder)+3,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}

				
				
				
				// Every image span set above is picked up, and each gets a clickable span over the
				// same range.
				ImageSpan[] image_spans = builder.getSpans(0, builder.length(), ImageSpan.class);
				int c=0;

				for (ImageSpan span : image_spans) {
				  // put a clickable span over each image that opens it or downloads it
					final int imageIndex = c;
				  int start = builder.getSpanStart(span);
				  int end = builder.getSpanEnd(span);
				  ClickableSpan click_span = new ClickableSpan() {
				    @Override
				    public void onClick(View widget) 
				    {
				    	String imgn = imgnmlist.get(imageIndex);
						// The check runs again at tap time, so an image downloaded after the row
						// was drawn opens directly.
						List<String> listimgnm = listValidFiles(imgn);
						
						if(listimgnm.size()>0)
						{
							String ipath = Environment.getExternalStorageDirectory().toString()+"/valdaro/DownloadImages/";
							
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							// listimgnm holds the bare file name here, so the folder path is
							// prefixed. The read grant lets the viewer app open the content URI.
							intent.setDataAndType(contentUri(new File(ipath+listimgnm.get(0))), "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							activity.startActivity(intent);
						}
						else
						{
							boolean SDCardAvailable = (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED));
							if(SDCardAvailable)
							{
								String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();
								File bonrixNewFolder = new File(extStorageDirectoryMain+"/valdaro");
								bonrixNewFolder.mkdir();
								String extStorageDirectory = Environment.getExternalStorageDirectory().toString()+"/valdaro";
								File myNewFolder = new File(extStorageDirectory+"/DownloadImages");
								myNewFolder.mkdir();
								
								// The lowercased client name replaces the <cli> token, and the
								// image name is appended to form the download address.
								String imgpathurl = "http://fcm.example/upload/<cli>/".replace("<cli>", AppUtils.CLIENT_NAME.toLowerCase())+imgn;
								// showProgress runs on the UI thread before the worker starts,
								// because downloadFile writes to pb and cur_val as soon as data
								// arrives.
								showProgress(imgpathurl,imgn);
								new Thread(new Runnable() {
					                public void run() {
					                	
						                downloadFile(imgpathurl,imgn);
					                }
					              }).start();
							}
							else
							{
								String imgpathurl = "http://fcm.example/upload/<cli>/".replace("<cli>", AppUtils.CLIENT_NAME.toLowerCase())+imgn;
								
								// The fetch runs on its own thread, as downloadFile does; the
								// dialog shows on the UI thread.
								new Thread(new Runnable() {
					                public void run() {
								URL myFileUrl = null;
				                try {
				                        myFileUrl = new URL(imgpathurl);
				                } catch (MalformedURLException e) {
				                        e.printStackTrace();
				                }
				                try {
				                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				                        conn.setDoInput(true);
				                        conn.connect();
				                        final Bitmap bmImg = BitmapFactory.decodeStream(conn.getInputStream());
				                        conn.disconnect();
				                        
				                        ((Activity) activity).runOnUiThread(new Runnable() {
				                        public void run() {
				                        Dialog viewDialog = new Dialog(activity);
				        				viewDialog.getWindow().setFlags(
				        						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				        						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				        				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        				LayoutInflater lin1 = (LayoutInflater) activity
				        						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				        				View dialogView = lin1.inflate(
				        						R.layout.imagefromurl, null);
				        				viewDialog.setContentView(dialogView);
				        				viewDialog.getWindow().setLayout(
				        						LayoutParams.MATCH_PARENT,
				        						LayoutParams.MATCH_PARENT);
				        				viewDialog.show();
				        				
				        				ImageView imgvew = (ImageView) dialogView.findViewById(R.id.imagefromweb);
				        				imgvew.setImageBitmap(bmImg);
				                        }
				                        });
				                        
				                } catch (IOException e) {
				                        e.printStackTrace();
				                }
					                }
					              }).start();
				                
								
								// Shown at once on the UI thread, before the background fetch
								// finishes.
								Toast.makeText(activity, "External Memory card is not available for usage.", Toast.LENGTH_LONG).show();
							}
							
						}
				        
				    }
				  };

				  // Removes any clickable spans already in this range, so each image ends up with
				  // exactly one click handler.
				  ClickableSpan[] click_spans = builder.getSpans(start, end, ClickableSpan.class);

				  if (click_spans.length != 0) {
				      for(ClickableSpan c_span : click_spans) {
				          builder.removeSpan(c_span);
				      }
				  }
				  builder.setSpan(click_span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				  c++;
				}
				
				
				

	           messageTV.setText(builder);
	           // Without LinkMovementMethod a TextView does not pass taps to
	           // ClickableSpan.onClick.
	           messageTV.setMovementMethod(LinkMovementMethod.getInstance());
			}
				catch(Exception e)
			{
					System.out.println("error exception set image in text");
					// On any failure in parsing, decoding or span setup, the row shows this line
					// followed by inp. By then inp may already have placeholders in place of some
					// image blocks.
					messageTV.setText("Error to encoding message.\n"+inp);
					e.printStackTrace();
			}
		}
	else
	{
		messageTV.setText(gcmMessage.getMessage());
	}		
				
		dateTimeTV.setText(""+gcmMessage.getDateTime());
		senderTV.setText(gcmMessage.getSender());
		
		// Returning true at the end of onLongClick consumes the press, so the plain click listener
		// set further down does not also fire.
		rellay_listrow.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(final View view) {
				
				Dialog viewDialog = new Dialog(activity);
				viewDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater lin1 = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = lin1.inflate(
						R.layout.deletesharedialog, null);

				viewDialog.setContentView(dialogView);
				viewDialog.getWindow().setLayout(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				viewDialog.show();
				
				ImageView imagedelete=(ImageView) dialogView.findViewById(R.id.imagedelete);
				TextView textViewdelete=(TextView) dialogView.findViewById(R.id.textViewdelete);
				final ImageView imagewhatsapp=(ImageView) dialogView.findViewById(R.id.imagewhatsapp);
				final ImageView imagewhatsappimg=(ImageView) dialogView.findViewById(R.id.imagewhatsappimg);
				final ImageView imagewhatsappall=(ImageView) dialogView.findViewById(R.id.imagewhatsappall);
				
				// For "M" the delete controls are made visible, for "H" and "N" they are hidden,
				// and for any other value they keep the layout's own visibility.
				if(adaptview.equalsIgnoreCase("M"))
				{
					textViewdelete.setVisibility(View.VISIBLE);
					imagedelete.setVisibility(View.VISIBLE);
					
				}
				else if(adaptview.equalsIgnoreCase("H"))
				{
					textViewdelete.setVisibility(View.GONE);
					imagedelete.setVisibility(View.GONE);
				
				}
				else if(adaptview.equalsIgnoreCase("N"))
				{
					textViewdelete.setVisibility(View.GONE);
					imagedelete.setVisibility(View.GONE);
				
				}
				
				imagedelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletes the stored message by its id, then removes it from data at the
						// position captured when this row was bound, then refreshes the list
						// through FCMmessageActivity.adaptermsg.
						int id = gcmMessage.getId();
						FCMmessageActivity.gcmMessageDataSource.deletemsg(id);
						data.remove(position);
						FCMmessageActivity.adaptermsg.notifyDataSetChanged();
						viewDialog.dismiss();
					}
				});
				
				imagewhatsappall.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Bitmap b = getBitmapFromView(view);
						// The snapshot is written to chart.jpg at the root of external storage,
						// replacing any earlier one. If compression or the write fails, the
						// handler returns before sharing.
						File chart = new File(Environment.getExternalStorageDirectory(), "chart.jpg");
						
						try
						{
							FileOutputStream fos = new FileOutputStream(chart);
							if (fos != null) 
							{
								b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
								fos.close();
							}
						}catch (Exception e) 
						{
							System.out.println("error in cpmpress bitmap");
							e.printStackTrace();
							return;
						}
						
						view.setDrawingCacheEnabled(false);
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_SEND);
						// contentUri wraps the file for FileProvider, and the read grant lets the
						// receiving app open it from EXTRA_STREAM.
						Uri photoUri = contentUri(chart);
						intent.setDataAndType(photoUri, "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.putExtra(Intent.EXTRA_STREAM, photoUri );
						activity.startActivity(intent);
						
						viewDialog.dismiss();
					}
					
					private Bitmap getBitmapFromView(View view) 
					{
						 // The bitmap is 50 pixels larger than the row in each dimension. After
						 // translate(25, 25) the row is drawn with a 25-pixel border of its
						 // background, or of white: a 1000x200 row gives a 1050x250 image.
						 Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth()+50, view.getHeight()+50, Bitmap.Config.ARGB_8888);

						 Canvas canvas = new Canvas(returnedBitmap);

						 Drawable bgDrawable =view.getBackground();

						 if (bgDrawable!=null) 
						 {
							 bgDrawable.draw(canvas);
						 }
						 else 
						 {
							 canvas.drawColor(Color.WHITE);
						 }

						 canvas.translate(25, 25);
						 view.draw(canvas);

						return returnedBitmap;
					}
				});
				
				imagewhatsappimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = gcmMessage.getMessage();
						
						if(text.contains(",data:"))
						{
							final String inp = text;
							final String REGEX = "\\{img:.*?,data:.*?\\}";
							final Pattern p = Pattern.compile(REGEX);
							final Matcher m = p.matcher(inp);

							int count = 0;
							List<String> imgnmlist = new ArrayList<String>();
							while (m.find()) {
								String pat = m.group();
							 	String imgnm = pat.substring(pat.indexOf("{img:") + 5,
										pat.lastIndexOf(",data:")).trim();
								imgnmlist.add(imgnm);
								count++;
							}
							
							ArrayList<Uri> listimguri= new ArrayList<Uri>();
							for (int i = 0; i < imgnmlist.size(); i++) {
								String imgn = imgnmlist.get(i);
								// This calls the inner listValidFiles defined below, which returns
								// full paths, so new File on each entry points at the saved image.
								List<String> listimgnm = listValidFiles(imgn);
								for (int j = 0; j < listimgnm.size(); j++) {
									listimguri.add(contentUri(new File(listimgnm.get(j))));
								}
							}
							
							viewDialog.dismiss();
							
							// Only images already saved under DownloadImages are shared. If none
							// are saved, the user is told to download them first.
							if(listimguri.size()>0)
							{
								final Intent waIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
								if (waIntent != null) {
								
									waIntent.setType("image/*");
									waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									
									// setPackage limits the send to that one installed package.
									waIntent.setPackage("com.whatsapp");
									
									waIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listimguri);
									
									activity.startActivity(Intent.createChooser(waIntent,
											"Send Image"));
								} else {
									Toast.makeText(activity, "WhatsApp not Installed.",
											Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(activity, "First download image then you can share.",
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							viewDialog.dismiss();
							Toast.makeText(activity, "There is no any Image to Share.",
									Toast.LENGTH_SHORT).show();
						}
					}
					
					// Works like the adapter's listValidFiles, except that each match is stored as
					// its full path under valdaro/DownloadImages, e.g.
					// ".../valdaro/DownloadImages/a.jpg".
					private List<String> listValidFiles(final String imgn) {
						final List<String> filelis = new ArrayList<String>();
						boolean SDCardAvailable = (Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED));
						if (SDCardAvailable) {
							String extStorageDirectoryMain = Environment
									.getExternalStorageDirectory().toString();
							File bonrixNewFolder = new File(extStorageDirectoryMain
									+ "/valdaro");
							bonrixNewFolder.mkdir();
							String extStorageDirectory = Environment
									.getExternalStorageDirectory().toString() + "/valdaro";
							File myNewFolder = new File(extStorageDirectory + "/DownloadImages");
							myNewFolder.mkdir();

							File dir = new File(Environment.getExternalStorageDirectory()
									.toString() + "/valdaro/DownloadImages");
							dir.list(new FilenameFilter() {

								@Override
								public boolean accept(File dir, String name) {
									if (name.equals(imgn)) {
										filelis.add(Environment.getExternalStorageDirectory()
												.toString() + "/valdaro/DownloadImages/"+name);
									}
									return false;
								}
							});
						}

						return filelis;
					}
				});
				
				imagewhatsapp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String text = gcmMessage.getMessage();
						
						if(text.contains(",data:"))
						{
							final String REGEX = "\\{img:.*?,data:.*?\\}";
							final Pattern p = Pattern.compile(REGEX);
							final Matcher m = p.matcher(text);

							int count = 0;
							while (m.find()) {
								String pat = m.group();
								// Shares text only, so each image block becomes a numbered marker:
								// "Hi{img:a.jpg,data:XYZ}" becomes "Hi\n<Image 0>\n".
								final String placeholder = "<Image " + count + ">";

								text = text.replace(pat, '\n' + placeholder + '\n');

								count++;
							}
							
							
							viewDialog.dismiss();
							
							if(text.trim().length()>0)
							{
								final Intent waIntent = new Intent(Intent.ACTION_SEND);
								waIntent.setType("text/plain");
								
								waIntent.setPackage("com.whatsapp");
								
								if (waIntent != null) {
									waIntent.putExtra(Intent.EXTRA_TEXT, text);
									activity.startActivity(Intent.createChooser(waIntent,
											"Send Message"));
								} else {
									Toast.makeText(activity, "WhatsApp not Installed.",
											Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								viewDialog.dismiss();
								Toast.makeText(activity, "There is no any text to Share.",
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							// Text without image blocks is sent as it is, unless it is blank after
							// trimming.
							if(text.trim().length()>0)
							{
								viewDialog.dismiss();
								
								final Intent waIntent = new Intent(Intent.ACTION_SEND);
								waIntent.setType("text/plain");
								
								waIntent.setPackage("com.whatsapp");
								
								if (waIntent != null) {
									waIntent.putExtra(Intent.EXTRA_TEXT, text);
									activity.startActivity(Intent.createChooser(waIntent,
											"Send Message"));
								} else {
									Toast.makeText(activity, "WhatsApp not Installed",
											Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								viewDialog.dismiss();
								Toast.makeText(activity, "There is no any text to Share.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
				
				return true;
			}
		});
		
		rellay_listrow.setOnClickListener(new View.OnClickListener() {
			
			private List<String> fwdImageList = new ArrayList<String>();
			
			@Override
			public void onClick(View v) {
				String msg = gcmMessage.getMessage();
				String title = gcmMessage.getTitle();
				String datetime = ""+gcmMessage.getDateTime();
				
				if(msg.contains(",data:"))
				{
					fwdImageList.clear();
					// dialogText is a field shared by all rows; the copy and share buttons read it
					// when pressed, so they use the text of the most recently clicked row.
					dialogText=msg;
					try
					{
						final String REGEX = "\\{img:.*?,data:.*?\\}";
						final Pattern p = Pattern.compile(REGEX);
						final Matcher m = p.matcher(dialogText);

						int count = 0;
						while (m.find()) {
							String pat = m.group();
							String placeholder = "<Image " + count + ">";

							dialogText = dialogText.replace(pat, '\n' + placeholder + '\n');

							String imgnm = pat.substring(pat.indexOf("{img:") + 5,
									pat.lastIndexOf(",data:")).trim();
							String resp = "{img:"+imgnm+",data:img."+imgnm+".data}";
							fwdImageList.add(resp);
							count++;
						}
						
						
					}
					catch(Exception e)
			{
					System.out.println("error exception set image in text");
					dialogText="Error to encoding message.";
					e.printStackTrace();
			}
					
					// A missing title, or the literal text "null", becomes empty, so the header
					// reads " - " followed by the date.
					if(title==null || title.equalsIgnoreCase("null"))
					{
						title = "";
					}
					
					Dialog viewDialog = new Dialog(activity);
					viewDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView = lin1.inflate(R.layout.alertdialog, null);

					viewDialog.setContentView(dialogView);
					viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					viewDialog.show();
					
					TextView adtxttitle=(TextView) dialogView.findViewById(R.id.adtxttitle);
					TextView adtxtmsg=(TextView) dialogView.findViewById(R.id.adtxtmsg);
					Button adbtncopy=(Button) dialogView.findViewById(R.id.adbtncopy);
					Button adbtnshare=(Button) dialogView.findViewById(R.id.adbtnshare);
					Button adbtnclose=(Button) dialogView.findViewById(R.id.adbtnclose);
					
					adtxttitle.setText(""+title+" - "+datetime);
					
					adtxtmsg.setText(""+dialogText);
					
					adbtnclose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewDialog.dismiss();
						}
					});
					
					adbtncopy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							// Copies the marker-replaced text, not the raw message with its base64
							// data.
							manager.setText(""+dialogText);
							
							viewDialog.dismiss();
							Toast.makeText(activity, "Copy text successfully.\n--------------------------\nNow you can Paste this text anywhere.", Toast.LENGTH_LONG).show();
						}
					});
					
					adbtnshare.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try
							{
								ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
								// Sharing also puts the text on the clipboard, then sends it as
								// plain text through an ACTION_SEND intent with no chooser and no
								// target package.
								manager.setText(""+dialogText);
								
								String cpymsg = ""+dialogText;
								viewDialog.dismiss();
								
								Intent sendIntent = new Intent();
						        sendIntent.setAction(Intent.ACTION_SEND);
						        sendIntent.putExtra(Intent.EXTRA_TEXT, cpymsg);
						        sendIntent.setType("text/plain");
						        activity.startActivity(sendIntent);
							}catch (Exception e) {
								e.printStackTrace();
							}
					        
						}
					});
				}
				else
				{
					if(title==null || title.equalsIgnoreCase("null"))
					{
						title = "";
					}
					
					Dialog viewDialog = new Dialog(activity);
					viewDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND,
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
					viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater lin1 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dialogView = lin1.inflate(R.layout.alertdialog, null);

					viewDialog.setContentView(dialogView);
					viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					viewDialog.show();
					
					TextView adtxttitle=(TextView) dialogView.findViewById(R.id.adtxttitle);
					TextView adtxtmsg=(TextView) dialogView.findViewById(R.id.adtxtmsg);
					Button adbtncopy=(Button) dialogView.findViewById(R.id.adbtncopy);
					Button adbtnshare=(Button) dialogView.findViewById(R.id.adbtnshare);
					Button adbtnclose=(Button) dialogView.findViewById(R.id.adbtnclose);
					
					adtxttitle.setText(""+title+" - "+datetime);
					
					// With no image blocks the raw message is shown, and the copy and share
					// buttons below use msg instead of dialogText.
					adtxtmsg.setText(""+msg);
					
					adbtnclose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							viewDialog.dismiss();
						}
					});
					
					adbtncopy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							manager.setText(""+msg);
							
							viewDialog.dismiss();
							Toast.makeText(activity, "Copy text successfully.\n--------------------------\nNow you can Paste this text anywhere.", Toast.LENGTH_LONG).show();
						}
					});
					
					adbtnshare.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try
							{
								ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
								manager.setText(""+msg);
								
								String cpymsg = ""+msg;
								viewDialog.dismiss();
								
								Intent sendIntent = new Intent();
						        sendIntent.setAction(Intent.ACTION_SEND);
						        sendIntent.putExtra(Intent.EXTRA_TEXT, cpymsg);
						        sendIntent.setType("text/plain");
						        activity.startActivity(sendIntent);
							}catch (Exception e) {
								e.printStackTrace();
							}
					        
						}
					});
				}
			}
		});
		return vi;
	}

	/**
	 * Must run on the UI thread. It builds a dialog that cannot be cancelled and stores its
	 * progress bar and status text in the shared fields. The bar starts at 0 until downloadFile
	 * sets its maximum.
	 */
	protected void showProgress(String imgpathurl, String imgn) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle("Download Progress");

		TextView text = (TextView) dialog.findViewById(R.id.tv1);
		text.setText("Downloading file... " + imgn);
		cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText("Starting download...");
		dialog.show();

		pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
		pb.setProgress(0);
		pb.setProgressDrawable(activity.getResources().getDrawable(
				R.drawable.green_progress));
	}

	/**
	 * Written by a row click and read when its copy or share button is pressed.
	 */
	String dialogText="";
	String TAG = "LazyAdapter";
	
	/**
	 * Runs on a worker thread: it connects, checks the target path, streams the body into
	 * DownloadImages in 1024-byte chunks, and posts progress to the UI thread. On any failure it
	 * reports through showError and deletes the partial file.
	 */
	private void downloadFile(String imgpathurl, String imgn) {
		File file=null;
				try {
					downloadedSize = 0;
					totalSize = 0;
					URL url = new URL(imgpathurl);
					HttpURLConnection urlConnection = (HttpURLConnection) url
							.openConnection();
					urlConnection.setRequestMethod("GET");
					urlConnection.setDoOutput(false);

					urlConnection.connect();
					
					File SDCardRoot = new File(Environment.getExternalStorageDirectory().toString()+"/valdaro/DownloadImages");
					File target = new File(SDCardRoot, imgn);
					// A name that resolves outside DownloadImages, e.g. "../x.jpg", is rejected
					// before any file is opened. file is still null then, so the catch deletes
					// nothing.
					if (!isInsideFolder(SDCardRoot, target)) {
						throw new IOException("Invalid image name: " + imgn);
					}
					file = target;
					FileOutputStream fileOutput = new FileOutputStream(file);
					InputStream inputStream = urlConnection.getInputStream();
					// getContentLength gives the body length from the response header and becomes
					// the progress bar's maximum.
					totalSize = urlConnection.getContentLength();

					((Activity) activity).runOnUiThread(new Runnable() {
						public void run() {
							pb.setMax(totalSize);
						}
					});

					byte[] buffer = new byte[1024];
					int bufferLength = 0;
					// read returns -1 at the end of the stream, which ends the loop; each chunk
					// read adds to downloadedSize.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
						downloadedSize += bufferLength;

						((Activity) activity).runOnUiThread(new Runnable() {
							public void run() {
								pb.setProgress(downloadedSize);
								float per = ((float) downloadedSize / totalSize) * 100;
								cur_val.setText("Downloaded " + downloadedSize
										+ "KB / " + totalSize + "KB (" + (int) per
										+ "%)");
							}
						});
					}

					fileOutput.close();
					inputStream.close();
					urlConnection.disconnect();

					dialog.dismiss();
					
					((Activity) activity).runOnUiThread(new Runnable() {
						public void run() {
							if(adaptview.equalsIgnoreCase("M"))
							{
									FCMmessageActivity.adaptermsg.notifyDataSetChanged();	
							 }	
						}
					});
					
				} catch (final MalformedURLException e) {
					// Each catch reports the error, which also dismisses the progress dialog, and
					// removes the partly written file.
					showError("Error : " + e);
					if(file!=null && file.exists())
					{
						file.delete();
					}
					e.printStackTrace();
				} catch (final IOException e) {
					showError("Error : " + e);
					if(file!=null && file.exists())
					{
						file.delete();
					}
					e.printStackTrace();
				} catch (final Exception e) {
					showError("Error : Please check your internet connection " + e);
					if(file!=null && file.exists())
					{
						file.delete();
					}
					e.printStackTrace();
				}
			}

	/** A content URI for a file under external storage, through the manifest's FileProvider. */
	private Uri contentUri(File file) {
		// The authority is the package name plus ".fileprovider". getUriForFile throws
		// IllegalArgumentException for a file outside the paths configured for that provider.
		return FileProvider.getUriForFile(activity, activity.getPackageName()+".fileprovider", file);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. Requiring the
	 * separator after the base means a sibling such as DownloadImagesX, or the folder itself, is
	 * not accepted.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Posts to the UI thread, dismisses the progress dialog from showProgress and shows err in a
	 * long toast.
	 */
	void showError(final String err) {
		((Activity) activity).runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
			}
		});
	}

}
