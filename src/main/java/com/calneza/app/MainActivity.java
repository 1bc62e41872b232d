/*
 * Home screen activity that plays a timed crossfading slideshow behind a grid of tiles, where each
 * tile opens another screen, places a call or shows a popup. On first launch, when no "user" is
 * stored in the "userdata" preferences, a registration popup collects a name and a 10-digit phone
 * number along with telephony identifiers and saves them. The picture tile opens a chooser popup;
 * a camera capture or gallery pick comes back through onActivityResult, which resolves a file path
 * and passes it to samplemap under the "path" extra when a network is connected. The popUp field
 * holds whichever popup was opened last, and imageUri is kept in the instance-state bundle so a
 * camera result can still be resolved after the activity is recreated.
 */
package com.calneza.app;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.calnobex.app.R;
import com.calnobex.app.about;
import com.calnobex.app.disclaimer;
import com.calnobex.app.help;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements ViewSwitcher.ViewFactory so the ImageSwitcher set up in startAnimatedBackground can
 * ask makeView for the child views it alternates between.
 */
public class MainActivity extends FragmentActivity implements
		ViewSwitcher.ViewFactory {
	
	ImageSwitcher img;
	ImageButton logo,browse,capture;
	RelativeLayout blank,help,disclaimer,about,fb,utube,wiki,call,message,imagelay,camera,gallery;
	   /**
	    * name is reassigned by each popup: it points at the registration name field or at the SMS
	    * message field, depending on which popup was opened last. phone is set only by the
	    * registration popup, and saveToSD reads it.
	    */
	   EditText name,phone,location,image;
	   TelephonyManager tManager;
	   SharedPreferences sh;
	   SharedPreferences.Editor editor;
	   TextView selectedPositionText,selectedPositionText2,selectedPositionText3,selectedPositionText4;
	   public static int count=0;
	   /**
	    * Each popup's button listeners dismiss whatever popup this field refers to at click time,
	    * not the popup they were created with.
	    */
	   PopupWindow popUp;
	   /**
	    * These keep the placeholder "a" until the registration save button overwrites them with
	    * telephony values, which may be null.
	    */
	   String simId="a",tnumber="a",Imei="a";
	   /**
	    * Request codes that tell apart the two results arriving in onActivityResult: this one for
	    * the camera, RESULT_LOAD_IMAGE (1) for the gallery pick. They must stay different for that
	    * routing to work.
	    */
	   private final static int CAMERA_REQUEST = 1888;
	    private static int RESULT_LOAD_IMAGE = 1;
	   /**
	    * Slideshow drawables, shown in order and wrapping back to the first via index modulo the
	    * array length.
	    */
	   private final int[] images = new int[] { R.drawable.vava,R.drawable.vavaone,R.drawable.vavatwo,R.drawable.vavathree,R.drawable.vavafour };
	    private int index = 0;
	    private final int interval = 5000;
	    /**
	     * Cleared by finish and onDestroy; the slideshow runnable reschedules itself only while
	     * this is true.
	     */
	    private boolean isRunning = true;
	    
	    /**
	     * MediaStore row created just before the camera is launched; the camera writes the photo
	     * there, and onActivityResult reads it back from this field rather than from the result
	     * intent.
	     */
	    Uri imageUri;
	    String imagepath = "";
	    Boolean iscapturing=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a camera result delivered to a recreated activity
		// can still find the row the photo was written to.
		if (savedInstanceState != null)
			imageUri = savedInstanceState.getParcelable("imageUri");
		setContentView(R.layout.homegrid);
		img=(ImageSwitcher)findViewById(R.id.smsimg);
		// Must run after setContentView, because it looks up the switcher in the inflated layout.
		startAnimatedBackground();
		imagelay=(RelativeLayout)findViewById(R.id.imgalert);
		blank = (RelativeLayout) findViewById(R.id.blank);
		help = (RelativeLayout) findViewById(R.id.help);
		disclaimer = (RelativeLayout) findViewById(R.id.disclaimer);
		about = (RelativeLayout) findViewById(R.id.about);
		fb = (RelativeLayout) findViewById(R.id.fb);
		utube = (RelativeLayout) findViewById(R.id.youtube);
		wiki = (RelativeLayout) findViewById(R.id.wiki);
		call = (RelativeLayout) findViewById(R.id.call);
		message = (RelativeLayout) findViewById(R.id.sms);
		
	
		logo=(ImageButton)findViewById(R.id.loggo);
		tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		sh=getSharedPreferences("userdata", MODE_PRIVATE);
		editor=sh.edit();
		
		// "0" is the default returned when nothing is stored, so the popup shows until a name is
		// saved. Because the comparison is exact apart from case, a saved name of "0" also brings
		// the popup back.
		if (sh.getString("user", "0").equalsIgnoreCase("0")) {
			// The popup sizes itself from the decor view's width and height, which are not yet
			// measured during onCreate, so opening it is deferred by 100 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initiatePopupWindow();
				}
			}, 100L);
		}
		
		// socialtablet picks its content from the "media" extra; the tiles send "facebook", "wiki"
		// and "youtube", and the logo sends "spark".
		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in=new Intent(MainActivity.this,socialtablet.class);
				Bundle bn=new Bundle();
				bn.putString("media", "facebook");
				in.putExtras(bn);
				startActivity(in);
			}
		});
		
		// Touch listeners return false so the touch is not consumed and the click listener still
		// fires. They only switch the tile background to textfocus, and nothing in this class
		// switches it back.
		fb.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				fb.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
		
		logo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(MainActivity.this,socialtablet.class);
				Bundle bn=new Bundle();
				bn.putString("media", "spark");
				in.putExtras(bn);
				startActivity(in);
			}
		});
			

		help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in=new Intent(MainActivity.this,help.class);
				startActivity(in);
			}
		});
		
		help.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				help.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			

		disclaimer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in=new Intent(MainActivity.this,disclaimer.class);
				startActivity(in);
			}
		});
	
		
		disclaimer.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				disclaimer.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			

		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainActivity.this, about.class);
				startActivity(in);
			}
		});
		
		about.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				about.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			

		wiki.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainActivity.this, socialtablet.class);
				
				Bundle bn=new Bundle();
				bn.putString("media", "wiki");
				in.putExtras(bn);
				startActivity(in);
			}
		});
		wiki.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				wiki.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			


		utube.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(MainActivity.this, socialtablet.class);
				
				Bundle bn=new Bundle();
				bn.putString("media", "youtube");
				in.putExtras(bn);
				
				startActivity(in);
			}
		});
		utube.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				utube.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			
		// Opens the camera-or-gallery chooser; the chosen image comes back through
		// onActivityResult.
		imagelay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				picimage();
			}
		});

		// Opens the map without an image, passing "nopath" in the same "path" extra that otherwise
		// carries a file path.
		blank.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same connectivity check guards every samplemap launch in this class; without
				// a connection only a toast is shown.
				if(isNetworkAvailable()){
					Intent in=new Intent(MainActivity.this,samplemap.class);
					Bundle bn=new Bundle();
					bn.putString("path", "nopath");
					in.putExtras(bn);
					startActivity(in);
				}
				
				else
					Toast.makeText(getApplicationContext(), "Please check your internet connection", 2500).show();
			}
		});
		blank.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				blank.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			

		message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showsmspopup();
			}
		});
		
		message.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				message.setBackgroundResource(R.drawable.textfocus);
				
				return false;
			}
		});
			
		// Asks for confirmation first, because ACTION_CALL places the call directly instead of
		// opening the dialer.
		call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("Do you want to call Alex Morgan?");
				builder.setCancelable(true);

				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The dialog is cancelled before the call activity starts, so it
								// does not remain on screen behind the call.
								dialog.cancel();
								Intent callIntent = new Intent(
										Intent.ACTION_CALL);
								callIntent.setData(Uri.parse("tel:5550100123"));
								callIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(callIntent);

							}
						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();

			}
		});
			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	  /**
	   * Two independent branches keyed by request code; a cancelled result (resultCode other than
	   * RESULT_OK) matches neither and does nothing.
	   */
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	 
	        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
	            try {
	                // The returned bitmap is discarded. The call acts as a check: if the camera
	                // wrote nothing at imageUri, it throws, and the catch below skips the map
	                // launch.
	                android.provider.MediaStore.Images.Media.getBitmap(      
	                    getContentResolver(), imageUri);     
	               String imageurl=getRealPathFromURI(imageUri);
	               if(isNetworkAvailable()){   
	               Intent in=new Intent(MainActivity.this,samplemap.class);
	            	
					Bundle bn=new Bundle();
					bn.putString("path", imageurl);
					in.putExtras(bn);
					startActivity(in);
	               }
					else
						Toast.makeText(getApplicationContext(), "Please check your internet connection", 2500).show();
	            } catch (FileNotFoundException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
					}
	        
	        // The gallery result carries the picked URI in data, unlike the camera branch, which
	        // relies on imageUri; that is why this branch also requires data to be non-null.
	        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
	                Uri selectedImage = data.getData();
	                String[] filePathColumn = { MediaStore.Images.Media.DATA };
	                Cursor cursor = getContentResolver().query(selectedImage,
	                        filePathColumn, null, null, null);
	                // Only the first row is read, since a single picked image yields at most one
	                // row.
	                cursor.moveToFirst();
	 
	                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	               String picturePath = cursor.getString(columnIndex);
	                cursor.close();
	               System.out.println("imageeeeeeeeeee"+picturePath);
	                    imagepath=picturePath;
	                    if(isNetworkAvailable()){
	                    Intent in=new Intent(MainActivity.this,samplemap.class);
	                    Bundle bn=new Bundle();
	        			bn.putString("path", imagepath);
	        			in.putExtras(bn);
	        			startActivity(in);
	                    }
	        			else
	        				Toast.makeText(getApplicationContext(), "Please check your internet connection", 2500).show();
	            }
	        
	    }
	    /**
	     * Maps a content URI to a file-system path by reading the DATA column of the first row.
	     * managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
	     */
	    public String getRealPathFromURI(Uri contentUri) {
	        String[] proj = { MediaStore.Images.Media.DATA };
	        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	        int column_index = cursor
	                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	    }
	/**
	 * Registration popup sized at 80% of the window width and 50% of its height; for example, a
	 * 1080x1920 decor view gives an 864x960 popup. The background drawable, together with
	 * outside-touchable, lets a touch outside the popup dismiss it.
	 */
	private void initiatePopupWindow() {
		try {
			LayoutInflater inflater = (LayoutInflater) MainActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.pop,
					(ViewGroup) findViewById(R.id.ll));
			popUp = new PopupWindow(layout, (int) (getWindow()
					.peekDecorView().getWidth() * 0.8), (int) (getWindow()
					.peekDecorView().getHeight() * 0.5), true);
			popUp.setFocusable(true);
			popUp.setOutsideTouchable(true);
			popUp.setBackgroundDrawable(new BitmapDrawable());

			popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

			name = (EditText) layout.findViewById(R.id.username);
			phone = (EditText) layout.findViewById(R.id.userphone);
			Button save = (Button) layout.findViewById(R.id.saveuser);
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
				
					 // The identifiers are read on every save click, before validation, so they
					 // are fetched even when the input is then rejected.
					 simId=tManager.getSimSerialNumber();
					 tnumber=tManager.getLine1Number();
					 Imei=tManager.getDeviceId();
					 
				      
					 System.out.println("sim"+simId);
					 System.out.println("tnumber"+tnumber);
					 System.out.println("imei"+Imei);
				
					// Checks run in order: a non-empty name, then a phone text of exactly 10
					// characters. Only length is tested, so "98765 4321" (ten characters including
					// the space) passes, while "987654321" (nine) is rejected with a toast.
					if (name.getText().toString().length() > 0) {
						if (phone.getText().toString().length() == 10) {

							popUp.dismiss();

							editor.putString("user", name.getText().toString());
							// The typed phone number is stored only when the telephony service
							// reports no line number, or an empty one. Otherwise the SIM's number takes
							// its place, but the typed text must still pass the length check.
							if(tnumber==null || tnumber.length()==0)
							{
								editor.putString("phone", phone.getText()
										.toString());
									
							}
							else{
								editor.putString("phone", tnumber);
							}
							editor.putString("sim", simId);
							editor.putString("imei", Imei);
							// commit writes synchronously. Once it returns, "user" no longer reads
							// as "0", so later launches skip this popup.
							editor.commit();

						} else {
							Toast.makeText(getApplicationContext(),
									"Please enter a valid phone number", 2000)
									.show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Please enter your name", 2000).show();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * SMS popup, sized the same way as the registration popup; it reuses the name field for the
	 * message text.
	 */
	private void showsmspopup() {
		try {
			LayoutInflater inflater = (LayoutInflater) MainActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.smspopup,
					(ViewGroup) findViewById(R.id.ll));
			popUp = new PopupWindow(layout, (int) (getWindow()
					.peekDecorView().getWidth() * 0.8), (int) (getWindow()
					.peekDecorView().getHeight() * 0.5), true);
			popUp.setFocusable(true);
			popUp.setOutsideTouchable(true);
			popUp.setBackgroundDrawable(new BitmapDrawable());

			popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

			name = (EditText) layout.findViewById(R.id.mssgtxt);
			
			Button ok = (Button) layout.findViewById(R.id.btnok);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (name.getText().toString().length() > 0) {
					    
					    // The message text gets a fixed prefix before it is sent to a fixed
					    // number. sendSMS passes no sent or delivery intents, so the success toast
					    // follows as soon as the send call returns, with no delivery report behind
					    // it.
					    sendSMS("5550100123", "Snake alert: "+name.getText().toString()); 
						popUp.dismiss();
						Toast.makeText(getApplicationContext(),
								"Message delivered successfully...",
								2000).show();

							} else {
						Toast.makeText(getApplicationContext(),
								"Please enter your message", 2000).show();
					}
				}
			});
			Button cancel = (Button) layout.findViewById(R.id.btncncl);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				popUp.dismiss();
						}
						 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Chooser popup at 80% of the window width and 40% of its height, with camera, gallery and
	 * cancel choices.
	 */
	private void picimage() {
		try {
			LayoutInflater inflater = (LayoutInflater) MainActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.choosepic,
					(ViewGroup) findViewById(R.id.ll));
			popUp = new PopupWindow(layout, (int) (getWindow()
					.peekDecorView().getWidth() * 0.8), (int) (getWindow()
					.peekDecorView().getHeight() * 0.4), true);
			popUp.setFocusable(true);
			popUp.setOutsideTouchable(true);
			popUp.setBackgroundDrawable(new BitmapDrawable());

			popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);

			
			 RelativeLayout camera=(RelativeLayout)layout.findViewById(R.id.camera);
			 camera.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popUp.dismiss();
					// An empty MediaStore image row is inserted first to get a URI. EXTRA_OUTPUT
					// tells the camera to write the full-size photo there, which is why the result
					// handler reads imageUri instead of the returned intent.
					ContentValues values = new ContentValues();
			        values.put(MediaStore.Images.Media.TITLE, "New Picture");
			        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
			        imageUri = getContentResolver().insert(
			                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    	intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			        startActivityForResult(intent, CAMERA_REQUEST);
			        iscapturing=true;
			    	
				}
			});
			 RelativeLayout gallery=(RelativeLayout)layout.findViewById(R.id.gals);
			 gallery.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popUp.dismiss();
					 // ACTION_PICK on the external images collection lets the user choose an
					 // existing photo; its content URI arrives in the result intent.
					 Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					 iscapturing=false;
		                startActivityForResult(i, RESULT_LOAD_IMAGE);
					 
				}
			});

			Button cancel = (Button) layout.findViewById(R.id.btncancel);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popUp.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount gives
	 * a different state and returns false.
	 */
	public static boolean isSdPresent() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);

	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 to pics/<typed phone>.jpg on external storage. The
	 * path is returned even when writing fails, because the exception is caught and only printed.
	 * It reads the phone field, which is set only after the registration popup has been shown in
	 * this activity instance.
	 */
	public String saveToSD(Bitmap outputImage) {

		File sdfile = new File(Environment.getExternalStorageDirectory()
				+ "/pics/");
		// mkdirs returns false when the directory already exists, so its result is not used to
		// detect failure.
		sdfile.mkdirs();
		File myImage = new File(sdfile, phone.getText().toString() + ".jpg");
		if (sdfile.exists()) {
			System.out.println("file created");
		}
		try {
			FileOutputStream out = new FileOutputStream(myImage);
			
				outputImage.compress(Bitmap.CompressFormat.JPEG, 80, out);

			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return myImage.toString();
	}
	@Override
	public void onBackPressed() {
	
		// Back sends the task to the background and then ends this activity through the finish
		// override below.
		this.moveTaskToBack(true);	
		this.finish();
		}
	/**
	 * A null active network, as in airplane mode, counts as no connection; otherwise the network
	 * must also report itself connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private void startAnimatedBackground() {
	    // get the background animations ready
	    Animation aniIn = AnimationUtils.loadAnimation(this,
	            android.R.anim.fade_in);
	    // make the animation slower (default time is kinda fast for a
	    // background)
	    aniIn.setDuration(3000);

	    // Same 3000 ms duration as the fade-in, so the outgoing and incoming images crossfade over
	    // the same span.
	    Animation aniOut = AnimationUtils.loadAnimation(this,
	            android.R.anim.fade_out);
	    aniOut.setDuration(3000);

	    // change the background
	    
	    final ImageSwitcher imageSwitcher = (ImageSwitcher) findViewById(R.id.smsimg);
	    imageSwitcher.setInAnimation(aniIn);
	    imageSwitcher.setOutAnimation(aniOut);

	    // The factory must be set before setImageResource, because the switcher builds its child
	    // views through makeView and has nothing to draw into until then.
	    imageSwitcher.setFactory(this);
	    imageSwitcher.setImageResource(images[index]);

	     // Created on the UI thread, so the runnable runs there and may touch the switcher
	     // directly.
	     final Handler handler = new Handler();
	     final Runnable runnable = new Runnable() {  
	         public void run() {   
	             if (isRunning) {
	                 // Do something after 5s = 5000ms
	                 index++;    
	                     // With five images, index goes 4 to 5 and the modulo turns it into 0,
	                     // restarting the cycle at the first drawable.
	                     index = index % images.length;
	                 Log.d("Intro Screen", "Change Image " + index);  
	                 imageSwitcher.setImageResource(images[index]);

	                 // Rescheduling only inside the isRunning check means that once the flag is
	                 // cleared, the chain ends at its next tick instead of running on after the
	                 // activity has gone.
	                 handler.postDelayed(this, interval);    
	             }
	         }
	     };
	     
	     // The first image is shown immediately by setImageResource above; this schedules the
	     // first change 5 seconds later.
	     handler.postDelayed(runnable, interval);

	}

	@Override
	public View makeView() {
		// Each child fills the switcher and is centre-cropped, so every slide covers the whole
		// area whatever its aspect ratio.
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return imageView;
	}

	@Override
	public void finish() {
		// finish() and onDestroy() clear the flag that stops the background slideshow from
		// rescheduling.
		isRunning = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Also cleared here because the activity can be destroyed without going through finish,
		// for example on recreation.
		isRunning = false;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the top of onCreate so the pending camera URI outlives
		// recreation.
		outState.putParcelable("imageUri", imageUri);
	}
	/**
	 * Sends one text through the default SmsManager with no sent or delivery PendingIntents, so no
	 * outcome is reported back to this activity.
	 */
	private void sendSMS(String phoneNumber, String message)
	{        
	    SmsManager sms = SmsManager.getDefault();
	    sms.sendTextMessage(phoneNumber, null, message, null, null);        
	}
}
