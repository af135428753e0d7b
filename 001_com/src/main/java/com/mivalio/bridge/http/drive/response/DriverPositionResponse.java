/*
 * Carries the series of driver positions a passenger receives while hailing a ride, and gives
 * direct access to the final entry of that series.
 */
package com.mivalio.bridge.http.drive.response;

import java.util.Arrays;

/**
 * 乘客打车时拿到司机位置信息
 */
public class DriverPositionResponse {
  public Position[] positions;

  /**
   * Returns null for both a missing and an empty array, otherwise the element at the highest
   * index; with three positions that is index 2.
   */
  public Position getLast() {
    if (positions == null || positions.length == 0) {
      return null;
    }

    return positions[positions.length - 1];
  }

  @Override
  public String toString() {
    return "DriverPositionResponse [positions=" + Arrays.toString(positions) + "]";
  }

}
