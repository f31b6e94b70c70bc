/*
 * Progress reporter tied to an EditorHost that turns counting events into messages on the host's
 * handler. update turns a count and total into a percentage and sends it as message 4, which
 * QuickwordHandler shows as load progress. countNext reacts only while running and only to
 * XPOIBlock items: it reports the editor's text length, then posts message 2, or throws
 * ForceCloseException if the host is closing. stop clears running, so later items only reach the
 * superclass.
 */
package unnamed;

import com.qo.logger.Logger;
import android.os.Message;

import com.qo.android.utils.ForceCloseException;

import java.io.Serializable;

import org.apache.poi.xwpf.model.XPOIBlock;

public final class PercentageCounter extends DocumentHost {
   private boolean running = false;
   private int count = 0;
   private int total = 0;
   private EditorHost owner;

   public PercentageCounter(EditorHost editorHost, String string) {
      super(string);
      this.owner = editorHost;
      this.running = true;
   }

   @Override
   public final void stop() {
      this.running = false;
   }

   @Override
   public final void update(int count, int total) {
      EditorHost editorHost = this.owner;
      if (!editorHost.cancelled) {
         // Both zero sends nothing. A zero total with a positive count gives 101, e.g. update(5,
         // 0), and countNext's update(0, len) yields 0 percent for any positive len.
         if (total != 0 || count != 0) {
            // 101 marks progress that cannot be expressed as a percentage
            int percentage = total >= count ? count*100/total : 101;
            Message message = Message.obtain();
            message.what = 4;
            message.arg1 = percentage;
            editorHost.handler.sendMessage(message);
         }
      }
   }

   @Override
   public final void countNext(Serializable serializable, Integer integer) {
      super.countNext(serializable, integer);
      if(running && serializable instanceof XPOIBlock) {
         try {
            EditorHost editorHost = this.owner;
            TextRange textRange =  editorHost.editor != null ? editorHost.editor.getRange() : null;
            if (textRange != null && this.owner.mode != 2) {
               // update progress
               update(0, textRange.getLength() + 0);
            }
            EditorHost editorHost2 = this.owner;
            if (!editorHost2.cancelled) {
               if (editorHost2.closing) {
                  throw new ForceCloseException();
               } else if (editorHost2.handler != null) {
                  Message message = new Message();
                  message.arg1 = 0;
                  message.arg2 = 0;
                  message.what = 2;
                  editorHost2.handler.sendMessage(message);
               }
            }
            return;
         } catch (ForceCloseException e) {
            throw e;
         } catch (Throwable th) {
            Logger.getLogger().log("PercentageCounter.getCountNext: ", th);
         }
      }
   }
}
