package com.qo.android.dialogs;

import com.qo.logger.Logger;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import java.net.URISyntaxException;

import unnamed.IntentUtils;

public final class AboutDialog$1
  implements View.OnClickListener
{
  private TextView textView;
  private Context context;
  
  public AboutDialog$1(TextView tv, Context ctx)
  {
    textView = tv;
    context = ctx;
  }
  
  public final void onClick(View v)
  {
    try
    {
      String uri = textView.getText().toString().replace("\n", "");
      // Text starting with "https" also passes this check, since it starts with "http".
      if (!uri.startsWith("http"))
        uri = "http://" + uri;
      Intent intent = Intent.getIntent(uri);
      if (IntentUtils.canHandleIntent(context, intent))
        context.startActivity(intent);
    } catch (URISyntaxException e) {
      // A malformed address is logged and the click is otherwise ignored.
      Logger.getLogger().error("failed to open browser in AlertDialog : ", e);
    }
  }
}
