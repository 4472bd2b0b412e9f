package com.jd.jdsports.util.messagecenter;

import com.urbanairship.messagecenter.b_2;
import com.urbanairship.messagecenter.f_2;

public class MessageCenterHelper {

  public static void registerMessage(b_2.h_2 message) {
    f_2.w().s().i(message);
  }

  /**
   * Reads the same list as messageCount, so it is true exactly when that count is above zero.
   */
  public static boolean hasMessages() {
    return !f_2
        .w()
        .s()
        .o()
        .isEmpty();
  }

  public static int messageCount() {
    return f_2
        .w()
        .s()
        .o()
        .size();
  }

}
