/*
 * Decides at startup whether to show a welcome screen or go straight to the main screen, and when
 * it is shown, switches among its sections (upgrade-to-pro, update-check progress, notify-me,
 * register, congratulations) by toggling their visibility. A background thread fetches update info
 * and posts code 501 or 503 to the main-thread handler, while a 5-second timer posts 500. The
 * `handled` flag lets only the first of these change the layout. Email registration checks the
 * address, shows a blocking dialog and runs `RegistrationThread`, whose reply to the handler
 * closes the dialog and opens the main screen. The `welcome_persistence_store` preferences carry
 * state between launches: `last_launch_date`, `upgrade_available` and `notify_registration`.
 */
package com.lormelio.mx.welcome;

import com.qo.logger.Logger;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qo.android.R;
import com.qo.android.base.ResourceHelper;
import com.qo.android.updates.UpdateXMLWrapper;
import com.lormelio.mx.engine.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

import unnamed.BannerUrlParams;
import unnamed.DeviceFeatures;
import unnamed.DialogFactory;
import unnamed.EmailPatterns;
import unnamed.IntentUtils;
import unnamed.MainScreenLauncher;
import unnamed.MimeTypes;
import unnamed.PreferenceUtils;
import unnamed.UpdateChecker;

/**
 * Uses a tablet layout or a phone layout, chosen by `isTablet`. Only the tablet layout has the
 * inline email fields; phones open separate register and notify-me activities for a result.
 */
public class WelcomeActivity extends Activity {
   /**
    * Assigned in the static initializer at the end of the class.
    */
   private static final String TAG;
   /**
    * Key written under "QOPrefs" by `launchMainScreen` only when the do-not-show box goes from
    * stored-unchecked to checked.
    */
   public static final String DONT_PREFER_UPGRADE_OVER_UPDATE = "dont_prefer_upgrade_over_update";
   /**
    * Same string as the intent extra that `onCreate` reads to pick the first section shown.
    */
   public static final String PREFERRED_LAYOUT = "preferred_layout";
   private CheckBox doNotShowCheckBox;
   private TextView welcomeMsg;
   private UpdateChecker updateChecker;
   private View.OnClickListener clickListener;
   /**
    * Same string as the key that `getPreferredEmailAddress` and `updatePreferredEmailAddres` read
    * and write.
    */
   public static final String KEY_EMAIL_ADDRESS = "email_address";
   public static final String KEY_NOTIFY_REGISTRATION = "notify_registration";
   public static final String REQUESTED_BY_USER = "requested_by_user";
   /**
    * 600 and 601 travel in `Message.arg1` from `RegistrationThread`, and 600 is also compared with
    * the `notify_registration` extra returned by the notify-me screen.
    */
   public static final int EMAIL_REGISTRATION_FAILURE = 601;
   public static final int EMAIL_REGISTRATION_SUCCESS = 600;
   /**
    * Codes 1000 to 1005 are the values `showLayout` accepts. 1000 has no case of its own and is
    * handled by its default branch.
    */
   public static final int LAYOUT_UPGRADE_TO_PRO = 1000;
   public static final int LAYOUT_CHECKING_UPDATE = 1001;
   public static final int LAYOUT_NOTIFY_ME = 1002;
   public static final int LAYOUT_REGISTER = 1003;
   public static final int LAYOUT_CONGRATULATIONS = 1004;
   public static final int LAYOUT_EMPTY = 1005;
   View upgradeToProView;
   View startLormelioView;
   View demoTutorialView;
   View registerSoftwareView;
   View registerView;
   View notifyMeButton;
   View notifyMeView;
   EditText notifyMeEmailField;
   EditText registerEmailField;
   /**
    * Read once at construction. The same flag picks the layout in `onCreate`, the register path in
    * the click listener and the congratulations-or-empty choice in `showDefaultLayout`.
    */
   boolean isTablet = DeviceFeatures.hasStaticActionBar;
   /**
    * Set by `registerEmailAddress` and dismissed by the handler when the registration reply
    * arrives.
    */
   AlertDialog registeringDialog;
   /**
    * Created in the constructor with the no-argument `Handler` constructor, so it is bound to the
    * looper of the thread that builds the activity, the main thread. Work posted from the update
    * and registration threads therefore runs on the UI thread.
    */
   Handler handler;
   /**
    * Set by whichever message (timeout 500, or result 501 or 503) reaches the handler first. Later
    * messages may still save preferences but no longer change the section shown.
    */
   boolean handled = false;

   public WelcomeActivity() {
      super();
      // Dispatches by view identity. Views missing from the current layout stay null, for example
      // `notifyMeButton` on tablets and `notifyMeView` on phones, so those branches can never
      // match.
      this.clickListener = new View.OnClickListener() {
         public void onClick(View view) {
            if(view == startLormelioView) {
               launchMainScreen(false);
            } else if(view == demoTutorialView) {
               launchUrl(getResources().getString(ResourceHelper.getStringId("QO_HELP_URL")));
            } else if(view == registerSoftwareView) {
               // Tablets show the inline register section. Phones start the register activity with
               // request code 8, whose result arrives in `onActivityResult`.
               if(isTablet) {
                  showLayout(LAYOUT_REGISTER);
               } else {
                  // Copies this activity's intent so its extras reach the next screen and are
                  // forwarded again to the file manager in `onActivityResult`.
                  Intent intent = new Intent(WelcomeActivity.this.getIntent());
                  intent.setClassName(WelcomeActivity.this.getPackageName(), "com.lormelio.mx.register.RegisterActivity");
                  intent.putExtra("register_auto_start", false);
                  WelcomeActivity.this.startActivityForResult(intent, 8);
               }
            } else if(view == upgradeToProView) {
               // Fallback store address, replaced only when the cached update XML has upgrade data
               // with a non-null URL.
               String targetUrl = "http://www.office-suite.example/store/";
               if(NetworkUtils.updateXml != null && NetworkUtils.updateXml.getUpgradeData() != null && NetworkUtils.updateXml.getUpgradeData().url != null) {
                  targetUrl = NetworkUtils.updateXml.getUpgradeData().url;
               }

               launchUrl(targetUrl);
            } else if(view == notifyMeButton) {
               // Phone path: the notify-me screen replies through request code 12, checked in
               // `onActivityResult`.
               Intent intent = new Intent(WelcomeActivity.this.getIntent());
               intent.setClassName(WelcomeActivity.this.getPackageName(), "com.lormelio.mx.register.NotifyMeActivity");
               intent.putExtra("register_auto_start", false);
               WelcomeActivity.this.startActivityForResult(intent, 12);
            } else if(view == notifyMeView) {
               // 504 and 505 are used as `Message.what` by `RegistrationThread`, so the handler
               // can tell a notify-me reply from a register reply.
               WelcomeActivity.this.registerEmailAddress(notifyMeEmailField.getText().toString(), 504);
            } else if(view == registerView) {
               WelcomeActivity.this.registerEmailAddress(registerEmailField.getText().toString(), 505);
            }

         }
      };
      this.handler = new Handler() {
         public void handleMessage(Message message) {
            switch(message.what) {
            // 500 is posted by the 5-second timeout when no update result has arrived yet. It
            // falls back to the notify-me or registered view.
            case 500:
               if(!handled) {
                  handled = true;
                  showDefaultLayout();
               }
               break;
            // 501 means an upgrade is available. The flag is saved even after a timeout has
            // already set `handled`, so the next launch within a day shows the upgrade section
            // from the cached value.
            case 501:
               if(!handled) {
                  handled = true;
                  showLayout(LAYOUT_UPGRADE_TO_PRO);
               }

               PreferenceUtils.savePreference(WelcomeActivity.this, "welcome_persistence_store", "upgrade_available", true);
               break;
            // Any unlisted code changes the section without setting `handled`, so a later 500, 501
            // or 503 can still act.
            default:
               showDefaultLayout();
               break;
            // 503 means no upgrade. It clears the cached flag so later launches within the day
            // show the default layout.
            case 503:
               if(!handled) {
                  handled = true;
                  showDefaultLayout();
               }

               PreferenceUtils.savePreference(WelcomeActivity.this, "welcome_persistence_store", "upgrade_available", false);
               break;
            // 504 and 505 are the request codes passed to `registerEmailAddress`, returned here as
            // `what`, so the registering dialog is closed and the main screen opened whatever the
            // server replied. Only a notify-me request (504) that succeeded records notify
            // registration.
            case 504:
            case 505:
               if(registeringDialog != null) {
                  registeringDialog.dismiss();
               }

               if(message.what == 504 && message.arg1 == EMAIL_REGISTRATION_SUCCESS) {
                  markNotifyRegistered();
               }

               launchMainScreen(false);
            }

         }
      };
   }

   /**
    * Does nothing when the congratulations section is absent or already visible. Otherwise it
    * hides every other section, leaving congratulations as the only one visible.
    */
   private void showCongratulationsLayout() {
      if(this.findViewById(R.id.congratulations_layout) != null && this.findViewById(R.id.congratulations_layout).getVisibility() != View.VISIBLE) {
         this.findViewById(R.id.upgrade_to_pro_layout).setVisibility(View.GONE);
         this.findViewById(R.id.notify_me_layout).setVisibility(View.GONE);
         this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
         this.findViewById(R.id.congratulations_layout).setVisibility(View.VISIBLE);
         if(this.findViewById(R.id.register_layout) != null) {
            this.findViewById(R.id.register_layout).setVisibility(View.GONE);
         }
      }

   }

   /**
    * Each branch leaves exactly one section visible and does nothing if its target is already
    * visible. `register_layout` and `congratulations_layout` may be absent from the inflated
    * layout, so they are null-checked.
    */
   private void showLayout(int layout) {
      switch(layout) {
      case LAYOUT_CHECKING_UPDATE:
         if(this.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE) {
            this.findViewById(R.id.upgrade_to_pro_layout).setVisibility(View.GONE);
            this.findViewById(R.id.notify_me_layout).setVisibility(View.GONE);
            this.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            if(this.findViewById(R.id.register_layout) != null) {
               this.findViewById(R.id.register_layout).setVisibility(View.GONE);
            }

            if(this.findViewById(R.id.congratulations_layout) != null) {
               this.findViewById(R.id.congratulations_layout).setVisibility(View.GONE);
            }
         }
         break;
      case LAYOUT_NOTIFY_ME:
         if(this.findViewById(R.id.notify_me_layout).getVisibility() != View.VISIBLE) {
            this.findViewById(R.id.upgrade_to_pro_layout).setVisibility(View.GONE);
            this.findViewById(R.id.notify_me_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
            if(this.findViewById(R.id.register_layout) != null) {
               this.findViewById(R.id.register_layout).setVisibility(View.GONE);
            }

            if(this.findViewById(R.id.congratulations_layout) != null) {
               this.findViewById(R.id.congratulations_layout).setVisibility(View.GONE);
            }
         }
         break;
      case LAYOUT_REGISTER:
         // Register is refused while the progress section is visible. For example, a tablet user
         // who taps register during the update check keeps seeing the progress section until the
         // handler replaces it.
         if(this.findViewById(R.id.register_layout) != null && this.findViewById(R.id.progress_layout).getVisibility() != View.VISIBLE) {
            this.findViewById(R.id.upgrade_to_pro_layout).setVisibility(View.GONE);
            this.findViewById(R.id.notify_me_layout).setVisibility(View.GONE);
            this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
            this.findViewById(R.id.register_layout).setVisibility(View.VISIBLE);
            if(this.findViewById(R.id.congratulations_layout) != null) {
               this.findViewById(R.id.congratulations_layout).setVisibility(View.GONE);
            }
         }
         break;
      case LAYOUT_CONGRATULATIONS:
         this.showCongratulationsLayout();
         break;
      case LAYOUT_EMPTY:
         this.hideAllLayouts();
         break;
      // Any code not listed, including LAYOUT_UPGRADE_TO_PRO, shows the upgrade-to-pro section and refreshes the
      // welcome message.
      default:
         if(this.findViewById(R.id.upgrade_to_pro_layout).getVisibility() != View.VISIBLE) {
            this.findViewById(R.id.upgrade_to_pro_layout).setVisibility(View.VISIBLE);
            this.findViewById(R.id.notify_me_layout).setVisibility(View.GONE);
            this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
            if(this.findViewById(R.id.register_layout) != null) {
               this.findViewById(R.id.register_layout).setVisibility(View.GONE);
            }

            if(this.findViewById(R.id.congratulations_layout) != null) {
               this.findViewById(R.id.congratulations_layout).setVisibility(View.GONE);
            }

            // On phones the blurb must contain " HD" at least twice. Otherwise `indexOf` returns
            // -1 and `substring(0, -1)` throws. Trace for "A HD B HD": the first index is 1, which
            // gives "A B HD", and the second index is 3, which gives "A B". On the ".oemv" branch
            // the first match becomes " Lite" instead, giving "A Lite B".
            String message = this.getString(ResourceHelper.getStringId("welcome_tab_blurb_on_upgrade_available"));
            if(!this.isTablet) {
               int hdIndex;
               String stripped;
               if(DeviceFeatures.providersSuffix == ".oemv") {
                  hdIndex = message.indexOf(" HD");
                  stripped = message.substring(0, hdIndex) + " Lite" + message.substring(hdIndex + " HD".length(), message.length());
                  int secondHdIndex = stripped.indexOf(" HD");
                  message = stripped.substring(0, secondHdIndex) + stripped.substring(secondHdIndex + " HD".length(), stripped.length());
               } else {
                  hdIndex = message.indexOf(" HD");
                  stripped = message.substring(0, hdIndex) + message.substring(hdIndex + " HD".length(), message.length());
                  int secondHdIndex = stripped.indexOf(" HD");
                  message = stripped.substring(0, secondHdIndex) + stripped.substring(secondHdIndex + " HD".length(), stripped.length());
               }
            }

            this.welcomeMsg.setText(message);
         }
      }

   }

   /**
    * Appends the banner suffix and starts the intent only if some activity can handle it. Any
    * throwable, such as a malformed URI, is logged and the screen stays as it is.
    */
   private void launchUrl(String url) {
      try {
         Intent intent = Intent.getIntent(url + BannerUrlParams.getUrlSuffix(this));
         if(IntentUtils.canHandleIntent(this, intent)) {
            this.startActivity(intent);
         }
      } catch (Throwable e) {
         Logger.getLogger().log(e);
      }

   }

   /**
    * When the intent has `requested_by_user` set, no main screen is started and the activity only
    * records and finishes. Otherwise the original extras, picker mode and splash flag are passed
    * to the main-screen launcher.
    */
   private void launchMainScreen(boolean skippedWelcome) {
      if(!this.getIntent().getBooleanExtra("requested_by_user", false)) {
         Intent intent = this.getIntent();
         Bundle extras = intent.getExtras();
         boolean externalPicker = intent.getBooleanExtra("mode_external_picker", false);
         boolean needSplash = intent.getBooleanExtra("need_splash", false);
         // The checkbox is null when `onCreate` skipped the welcome screen before inflating any
         // layout, so the preference check is skipped in that case.
         if(this.doNotShowCheckBox != null) {
            boolean storedDontShow = PreferenceUtils.getSharedPreferences(this, "welcome_persistence_store", MODE_PRIVATE).getBoolean("dont_show_on_start_up", false);
            boolean checked = this.doNotShowCheckBox.isChecked();
            // Only the change from stored-unchecked to now-checked writes the flag. Unchecking a
            // previously checked box never clears it here.
            if(!storedDontShow && checked) {
               PreferenceUtils.savePreference(this, "QOPrefs", "dont_prefer_upgrade_over_update", true);
            }
         }

         // `DeviceFeatures.hasQOAllFilesList` selects the full MIME-type list instead of the
         // default one.
         MainScreenLauncher.launch(this, DeviceFeatures.hasQOAllFilesList?MimeTypes.getAllFilesMimeTypes():MimeTypes.getDefaultMimeTypes(), extras, externalPicker, needSplash);
      }

      this.recordLaunchAndFinish(skippedWelcome);
   }

   // True when the welcome screen is skipped: disabled by the user, already checked within a day, or offline.
   private boolean shouldShowWelcome() {
      PreferenceUtils.getSharedPreferences(this, "welcome_persistence_store", MODE_PRIVATE);
      final SharedPreferences defaultPreferences = PreferenceUtils.getDefaultPreferences(this);
      boolean dontShow;
      try {
         // `get()` blocks the calling main thread until the background read finishes, so this
         // works as a synchronous preference read. An interrupt or execution error is treated as
         // "show".
         Boolean result = (new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
               return Boolean.valueOf(defaultPreferences != null && defaultPreferences.getBoolean("dont_show_on_start_up", false));
            }
         }).execute(new Void[0]).get();
         dontShow = result.booleanValue();
      } catch (InterruptedException e) {
         Logger.getLogger().error("InterruptedException in AsyncTask ", e);
         dontShow = false;
      } catch (ExecutionException e) {
         Logger.getLogger().error("ExecutionException in AsyncTask ", e);
         dontShow = false;
      }

      // Short-circuit order: a stored do-not-show wins, then a launch within the last day, then no
      // network. For example, with the box unchecked and a last launch 2 hours ago,
      // `isDailyCheckDue` is false and the welcome screen is skipped without checking the network.
      return dontShow?true:(!this.isDailyCheckDue()?true:!NetworkUtils.isNetworkConnectionAvailable(this.getApplicationContext()));
   }

   /**
    * Leaves no section visible. `showDefaultLayout` uses this for phones once notify-me
    * registration is recorded.
    */
   private void hideAllLayouts() {
      this.findViewById(R.id.upgrade_to_pro_layout).setVisibility(View.GONE);
      this.findViewById(R.id.notify_me_layout).setVisibility(View.GONE);
      this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
      if(this.findViewById(R.id.register_layout) != null) {
         this.findViewById(R.id.register_layout).setVisibility(View.GONE);
      }

      if(this.findViewById(R.id.congratulations_layout) != null) {
         this.findViewById(R.id.congratulations_layout).setVisibility(View.GONE);
      }

   }

   /**
    * With `skippedWelcome` false, it stamps the launch time, which restarts the 24-hour window
    * used by `isDailyCheckDue`, and saves the checkbox state under "QOPrefs". It expects the
    * checkbox to exist, so it must only be called with false after the layout is inflated.
    */
   private void recordLaunchAndFinish(boolean skippedWelcome) {
      if(!skippedWelcome) {
         PreferenceUtils.savePreference(this, "welcome_persistence_store", "last_launch_date", Long.valueOf(System.currentTimeMillis()));
         PreferenceUtils.savePreference(this, "QOPrefs", "dont_show_on_start_up", this.doNotShowCheckBox.isChecked());
      }

      this.finish();
   }

   private boolean isDailyCheckDue() {
      SharedPreferences preferences = PreferenceUtils.getSharedPreferences(this, "welcome_persistence_store", MODE_PRIVATE);
      // The threshold is 86,400,000 ms, which is 24 hours. A missing timestamp reads as 0, so the
      // first run is always due.
      return System.currentTimeMillis() - preferences.getLong("last_launch_date", 0L) >= 86400000L;
   }

   final void markNotifyRegistered() {
      PreferenceUtils.savePreference(this, "welcome_persistence_store", "notify_registration", true);
   }

   /**
    * If notify registration is recorded, tablets show congratulations and phones show nothing.
    * Otherwise the notify-me section is shown.
    */
   final void showDefaultLayout() {
      boolean notifyRegistered = PreferenceUtils.getSharedPreferences(this, "welcome_persistence_store", MODE_PRIVATE).getBoolean("notify_registration", false);
      if(notifyRegistered) {
         if(this.isTablet) {
            this.showCongratulationsLayout();
         } else {
            this.hideAllLayouts();
         }
      } else {
         this.showLayout(LAYOUT_NOTIFY_ME);
      }

   }

   /**
    * Returns "" when no default preferences exist or the key is unset. The tablet email fields are
    * prefilled with this value.
    */
   public static String getPreferredEmailAddress() {
      String email = "";
      SharedPreferences preferences = PreferenceUtils.getDefaultPreferences();
      if(preferences != null) {
         email = preferences.getString("email_address", "");
      }

      return email;
   }

   /**
    * Writes to "QOPrefs" through the shared application context, and only when default preferences
    * are available.
    */
   public static void updatePreferredEmailAddres(String email) {
      if(PreferenceUtils.getDefaultPreferences() != null) {
         PreferenceUtils.savePreference(PreferenceUtils.appContext, "QOPrefs", "email_address", email);
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      System.out.println("##### WelcomeActivity. requestCode [ " + requestCode + "] resultCode[" + resultCode + "]");
      // Request 8 comes from the phone register screen and 12 from the notify-me screen. Any other
      // result leaves this screen open.
      if((requestCode == 8 || requestCode == 12) && resultCode == RESULT_OK) {
         if(requestCode == 12) {
            // -1 is used when the extra is absent, so only an explicit 600 counts as success.
            int notifyResult = data.getIntExtra("notify_registration", -1);
            // Only a confirmed notify-me registration is recorded.
            if(notifyResult == EMAIL_REGISTRATION_SUCCESS) {
               this.markNotifyRegistered();
               System.out.println("##### WelcomeActivity. Updating notifyMeFlag");
            }
         }

         // Forwards the original intent plus the result extras to the file manager. The tablet
         // class is chosen by the same flag as `isTablet`. The user's choices are then recorded as
         // a non-skipped launch.
         Intent intent = new Intent(this.getIntent());
         intent.putExtras(data);
         String className = DeviceFeatures.hasStaticActionBar?"com.lormelio.mx.tablet.FileManagerActivity":IntentUtils.FILE_MANAGER;
         intent.setClassName(this.getPackageName(), className);
         this.startActivity(intent);
         this.recordLaunchAndFinish(false);
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A skip calls `finish()` inside `onCreate`, so Android goes straight to `onDestroy` and
      // `onResume`, which uses the uninflated checkbox, is not reached.
      if(!this.getIntent().getBooleanExtra("requested_by_user", false) && this.shouldShowWelcome()) {
         this.launchMainScreen(true);
      } else {
         if(this.isTablet) {
            this.setContentView(R.layout.welcome_page);
            TextView proAdvMessage = (TextView)this.findViewById(R.id.pro_adv_message);
            String msg = this.getString(R.string.pro_advantage_message);
            // Finds the second space, so the span colours the first two words. For "Pro gives
            // more", `pos` is 9 and the span covers "Pro gives". A message with fewer than two
            // spaces gives -1 and `setSpan` rejects it.
            int pos = msg.indexOf(' ', msg.indexOf(' ') + 1);
            // A fixed ARGB colour for those first two words.
            ForegroundColorSpan span = new ForegroundColorSpan(-5118124);
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            builder.setSpan(span, 0, pos, 0);
            proAdvMessage.setText(builder);
            this.notifyMeEmailField = (EditText)this.findViewById(R.id.notify_me_email_id);
            this.registerEmailField = (EditText)this.findViewById(R.id.register_email_id);
            this.notifyMeView = this.findViewById(R.id.notify_me);
            this.registerView = this.findViewById(R.id.register);
            this.notifyMeView.setOnClickListener(this.clickListener);
            this.registerView.setOnClickListener(this.clickListener);
            this.notifyMeEmailField.setText(getPreferredEmailAddress());
            this.registerEmailField.setText(getPreferredEmailAddress());
         } else {
            // The phone layout has only a notify-me button. Its email entry happens in a separate
            // activity.
            this.setContentView(R.layout.welcome_page_sm);
            this.notifyMeButton = this.findViewById(R.id.notify_me_button);
            this.notifyMeButton.setOnClickListener(this.clickListener);
         }

         this.updateChecker = new UpdateChecker(this);
         this.startLormelioView = this.findViewById(R.id.start_lormelio_view);
         this.demoTutorialView = this.findViewById(R.id.demo_tutorial_view);
         this.registerSoftwareView = this.findViewById(R.id.register_software_view);
         this.upgradeToProView = this.findViewById(R.id.upgrade_to_pro);
         this.doNotShowCheckBox = (CheckBox)this.findViewById(R.id.do_not_show_on_start_up);
         this.welcomeMsg = (TextView)this.findViewById(R.id.welcome_msg);
         // Tablets show `welcome_str` as is. Phones with the ".oemv" suffix show the lite blurb.
         // Other phones drop the first " HD" if present, so "Welcome to Suite HD" becomes "Welcome
         // to Suite", and a string without " HD" is kept unchanged.
         String welcomeText = this.isTablet?this.getString(ResourceHelper.getStringId("welcome_str")):(DeviceFeatures.providersSuffix == ".oemv"?this.getString(ResourceHelper.getStringId("welcome_sp_blurb_lite_on_upgrade_available")):(this.getString(ResourceHelper.getStringId("welcome_str")).indexOf(" HD") != -1?this.getString(ResourceHelper.getStringId("welcome_str")).substring(0, this.getString(ResourceHelper.getStringId("welcome_str")).indexOf(" HD")) + this.getString(ResourceHelper.getStringId("welcome_str")).substring(this.getString(ResourceHelper.getStringId("welcome_str")).indexOf(" HD") + " HD".length(), this.getString(ResourceHelper.getStringId("welcome_str")).length()):this.getString(ResourceHelper.getStringId("welcome_str"))));
         this.welcomeMsg.setText(welcomeText);
         SharedPreferences preferences = PreferenceUtils.getDefaultPreferences(this);
         // The box starts from the default-preferences value that `shouldShowWelcome` also reads.
         this.doNotShowCheckBox.setChecked(preferences.getBoolean("dont_show_on_start_up", false));
         this.startLormelioView.setOnClickListener(this.clickListener);
         this.demoTutorialView.setOnClickListener(this.clickListener);
         this.registerSoftwareView.setOnClickListener(this.clickListener);
         this.upgradeToProView.setOnClickListener(this.clickListener);
         // The default, LAYOUT_CHECKING_UPDATE, starts the background check. Any other
         // requested layout is shown directly and skips the network.
         int preferredLayout = this.getIntent().getIntExtra("preferred_layout", LAYOUT_CHECKING_UPDATE);
         // Keeps the keyboard closed even though the tablet layout has email fields.
         this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
         // An explicit `preferred_layout` extra is shown without any network check or timeout.
         if(preferredLayout != LAYOUT_CHECKING_UPDATE) {
            this.showLayout(preferredLayout);
         } else if(preferredLayout == LAYOUT_CHECKING_UPDATE && this.isDailyCheckDue()) {
            (new Thread() {
               public void run() {
                  TimerTask timeoutTask = new TimerTask() {
                     public void run() {
                        if(!handled) {
                           handler.sendEmptyMessage(500);
                        }

                     }
                  };
                  (new Timer()).schedule(timeoutTask, 5000L);
                  // This call can block for longer than 5 seconds. If it does, the timeout's 500
                  // is handled first and the later 501 or 503 only updates the cached flag.
                  UpdateXMLWrapper updateInfo = NetworkUtils.getUpdateInfo(WelcomeActivity.this, 2);
                  if(updateInfo == null) {
                     SharedPreferences store = PreferenceUtils.getSharedPreferences(WelcomeActivity.this, "welcome_persistence_store", MODE_PRIVATE);
                     if(store.getBoolean("upgrade_available", false)) {
                        handler.sendEmptyMessage(501);
                     } else {
                        handler.sendEmptyMessage(503);
                     }
                  } else if(NetworkUtils.isUpdateAvailable(updateInfo)) {
                     handler.sendEmptyMessage(501);
                  } else {
                     handler.sendEmptyMessage(503);
                  }

               }
            }).start();
            // Shows progress right away. The thread's or timeout's message replaces it later on
            // the main thread.
            this.showLayout(LAYOUT_CHECKING_UPDATE);
         } else {
            // Checked within the last day: the cached upgrade flag decides, with no network
            // access.
            SharedPreferences store = PreferenceUtils.getSharedPreferences(this, "welcome_persistence_store", MODE_PRIVATE);
            if(store.getBoolean("upgrade_available", false)) {
               this.showLayout(LAYOUT_UPGRADE_TO_PRO);
            } else {
               this.showDefaultLayout();
            }
         }

      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Sets the checkbox label again on every resume, reading it from resources each time.
      this.doNotShowCheckBox.setText(this.getString(ResourceHelper.getStringId("welcome_dont_show_at_startup")));
   }

   /**
    * Same flow as `launchUrl`, but only a URI syntax error is caught and logged.
    */
   public void openLink(String urlToOpen) {
      String urlToLaunch = urlToOpen + BannerUrlParams.getUrlSuffix(this);

      try {
         Intent browser = Intent.getIntent(urlToLaunch);
         if(IntentUtils.canHandleIntent(this, browser)) {
            this.startActivity(browser);
         }
      } catch (URISyntaxException e) {
         Logger.getLogger().error("failed to open browser: ", e);
      }

   }

   /**
    * An address that fails the email pattern only gets an error dialog and nothing is sent. A
    * valid one is saved as the preferred address, a dialog the user cannot cancel covers the
    * screen, and `RegistrationThread` sends the request. `requestCode` comes back as the handler's
    * message code.
    */
   public void registerEmailAddress(String email, int requestCode) {
      Pattern EMAIL_ADDRESS_PATTERN = EmailPatterns.EMAIL_ADDRESS_PATTERN;
      boolean isPatternMatches = EMAIL_ADDRESS_PATTERN.matcher(email).matches();
      if(!isPatternMatches) {
         Toast.makeText(this, ResourceHelper.getStringId("text_incorrect_email"), Toast.LENGTH_LONG);
         String errorMsg = this.getResources().getString(ResourceHelper.getStringId("text_incorrect_email"));
         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
         builder.setTitle(ResourceHelper.getStringId("dlg_title_generic_error"));
         builder.setMessage(errorMsg);
         builder.setPositiveButton(ResourceHelper.getStringId("cer_misc_ok"), null);
         builder.setOnKeyListener(DialogFactory.getKeyListener());
         builder.create().show();
      } else {
         updatePreferredEmailAddres(email);
         LayoutInflater factory = (LayoutInflater)this.getSystemService("layout_inflater");
         // The inflation root is looked up in the current layout and may be null, in which case
         // the view is inflated without a parent.
         View myDialog = factory.inflate(R.layout.registering_layout, (ViewGroup)this.findViewById(R.id.layout_root));
         android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
         builder.setView(myDialog);
         this.registeringDialog = builder.create();
         // Not cancelable, so the dialog stays until the handler dismisses it when the thread
         // replies.
         this.registeringDialog.setCancelable(false);
         this.registeringDialog.show();
         String url = null;

         try {
            url = this.getString(ResourceHelper.getStringId("QO_REGISTER_URL")) + BannerUrlParams.getUrlSuffix(this) + "?email=" + URLEncoder.encode(email, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            ;
         }

         StringBuilder out = new StringBuilder();
         (new RegistrationThread(this, url, out, requestCode)).start();
      }
   }

   public void saveBooleanOption(String key, boolean value) {
      PreferenceUtils.savePreference(this, key, value);
   }

   /**
    * Inner (non-static) class, so `run` reaches the enclosing activity's preferences and handler
    * through `WelcomeActivity.this`.
    */
   class RegistrationThread extends Thread {
      private Activity activity;
      private String url;
      private StringBuilder responseBody;
      private int requestCode;

      RegistrationThread(Activity activity, String url, StringBuilder responseBody, int requestCode) {
         this.activity = activity;
         this.url = url;
         this.responseBody = responseBody;
         this.requestCode = requestCode;
      }

      public void run() {
         boolean registered;
         // Only HTTP 200 counts as registered. Any other status returned by `sendRequest` counts
         // as failure.
         if(NetworkUtils.sendRequest(this.activity, this.url, this.responseBody) == HttpURLConnection.HTTP_OK) {
            registered = true;
         } else {
            registered = false;
         }

         // The two preferences are always written as opposites: show-registration is true exactly
         // when registration failed.
         WelcomeActivity.this.saveBooleanOption("com.lormelio.preferences.key.PREFERENCES_KEY_SHOW_REGISTRATION", !registered);
         WelcomeActivity.this.saveBooleanOption("com.lormelio.preferences.key.PREFERENCES_IS_REGISTERED", registered);
         // `what` carries the caller's 504 or 505, so the handler's case for that code runs.
         // `arg1` carries 600 or 601.
         Message message = new Message();
         message.what = this.requestCode;
         message.arg1 = registered ? EMAIL_REGISTRATION_SUCCESS : EMAIL_REGISTRATION_FAILURE;
         // Posts to the main-thread handler, which dismisses the dialog and leaves this screen
         // whatever the outcome.
         WelcomeActivity.this.handler.sendMessage(message);
      }
   }

   static {
      // Simple class name, fixed once when the class loads.
      TAG = WelcomeActivity.class.getSimpleName();
   }
}
