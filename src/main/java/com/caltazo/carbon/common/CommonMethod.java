/*
 * Holds one lazily created shared instance, made by the nested loader class, that offers an
 * alley-exit check and a list of block-touch listeners. isAlleyToRoad reads the current road, the
 * planned route and the upcoming side streets from the navigation engine, and uses trimLastNumber
 * to strip trailing digits from every road name before comparing suffixes. setBlockTouch pushes
 * one boolean to every listener added through registerBlockTouchListener, in registration order.
 */
package com.caltazo.carbon.common;

import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;

import java.util.ArrayList;

public class CommonMethod {
  /**
   * Road name of the last alley warning; isAlleyToRoad reports true at most once in a row for the
   * same road name, and this field changes only when a warning fires.
   */
  private String prevAlleyWarningName = "";
  private ArrayList<BlockTouchListener> blockTouchListenerList = new ArrayList<BlockTouchListener>();

  /** The Interface Block touch listener. */
  public interface BlockTouchListener {
    public void onIsBlockTouchChange(boolean isBlock);
  }

  public static CommonMethod getInstance() {
    return SingletonLoader.INSTANCE;
  }

  private CommonMethod() {
    super();
  }

  /**
   *  檢查是否由巷弄即將接到非巷弄的道路。
   *
   * @return true, if is alley to road
   */
  public boolean isAlleyToRoad() {
    NaviEngineManager.NextStreetBean bean;
    String currRoadName;
    String nextRoadName;
    String nextRightRoadName;
    String nextLeftRoadName;
    double dNextTurnDist;
    double dNextRoadDist;
    boolean isAlley = false;
    try {
      currRoadName = trimLastNumber(NaviEngineManager.getInstance().getCurrentRoadName());
      bean = NaviEngineManager.getInstance().getNextStreets(); // 下一個路口資訊
      // The road counts as an alley when its trimmed name ends with one of three suffix
      // characters; the same three are tested on the next road names below.
      if (currRoadName.endsWith("\u5df7") || currRoadName.endsWith("\u5f04")
          || currRoadName.endsWith("\u8856")) {
        // 有算路
        if (RoutePlannerManager.getInstance().hasRoute() && RoutePlannerManager.getInstance().getTurnInfoCount() > 0) {
          dNextTurnDist = RoutePlannerManager.getInstance().getDistToTurn(0);
          nextRoadName = trimLastNumber(RoutePlannerManager.getInstance().getTurnName(0));
          // 下一個轉彎處，太近了
          if (dNextTurnDist < 10.0) {
            // 下一個轉彎處有名稱
            if (nextRoadName.length() > 0) {
              // 下一個轉彎處沒有巷弄名稱
              if (!nextRoadName.endsWith("\u5df7") && !nextRoadName.endsWith("\u5f04")
                  && !nextRoadName.endsWith("\u8856")) {
                isAlley = true;
              }
            }
          }
          // 有岔路
        } else if (bean != null) {
          // The distance comes as text and is parsed with Float.valueOf, and a unit ending in "km"
          // is scaled by 1000, so "0.01" km becomes 10.0 and still passes the <= 10.0 test below.
          // Text that is not a number throws NumberFormatException, which skips straight to
          // returning false and leaves prevAlleyWarningName as it was.
          dNextRoadDist = Float.valueOf(bean.getDistance());
          if (bean.getUnit().endsWith("km")) {
            dNextRoadDist *= 1000.0;
          }
          if (dNextRoadDist <= 10.0) {
            nextLeftRoadName = trimLastNumber(bean.getLeftStreetName());
            nextRightRoadName = trimLastNumber(bean.getRightStreetName());
            // Either side street being a named non-alley road is enough; an empty name on one side
            // is ignored.
            if (nextLeftRoadName.length() > 0) {
              if (!nextLeftRoadName.endsWith("\u5df7") && !nextLeftRoadName.endsWith("\u5f04")
                  && !nextLeftRoadName.endsWith("\u8856")) {
                isAlley = true;
              }
            }
            if (nextRightRoadName.length() > 0) {
              if (!nextRightRoadName.endsWith("\u5df7") && !nextRightRoadName.endsWith("\u5f04")
                  && !nextRightRoadName.endsWith("\u8856")) {
                isAlley = true;
              }
            }
          }
        }
      }

      // Repeated calls on the same road return true only the first time, e.g. alley A fires once,
      // stays false until alley B fires, and then A can fire again.
      if (isAlley && prevAlleyWarningName.compareTo(currRoadName) != 0) {
        prevAlleyWarningName = currRoadName;
      } else {
        isAlley = false;
      }
    } catch (NumberFormatException e) {
    }
    return isAlley;
  }

  /**
   * Singleton support for serialization.
   *
   * @return the singleton instance
   */
  // Singleton support for serialization
  private CommonMethod readResolve() {
    return SingletonLoader.INSTANCE;
  }

  private static class SingletonLoader {
    private static final CommonMethod INSTANCE = new CommonMethod();
  }

  /**
   * Register block listener.
   *
   * @param listener the listener
   * @return the number of registered listeners
   */
  public int registerBlockTouchListener(BlockTouchListener listener) {
    // The same listener can be added twice and will then be called twice; the return value is the
    // list size after adding.
    blockTouchListenerList.add(listener);
    return blockTouchListenerList.size();
  }

  public void unregisterBlockTouchListener(BlockTouchListener listener) {
    blockTouchListenerList.remove(listener);
  }

  /**
   * Notifies all listeners of the block touch state.
   *
   * @param isBlock whether touch is blocked
   */
  public void setBlockTouch(boolean isBlock) {
    // Calls run on the caller's thread in registration order, and a listener must not register or
    // unregister from inside its callback because the list is iterated directly.
    for (BlockTouchListener listener : blockTouchListenerList) {
      listener.onIsBlockTouchChange(isBlock);
    }
  }

  /**
   * Walks back from the last character and stops at the first non-digit, keeping only the text
   * before the trailing run of digits: "Road12" gives "Road", "123" gives "", and a name with no
   * trailing digit is returned unchanged.
   */
  private String trimLastNumber(String inputString) {
    int pos = -1;
    try {
      for (int i = inputString.length() - 1; i >= 0; i--) {
        Integer.parseInt(inputString.substring(i, i + 1));
        pos = i;
      }
    } catch (NumberFormatException e) {
    }
    return pos == -1 ? inputString : inputString.substring(0, pos);
  }
}
