/*
 * Describes one rectangular slot in a layout: its position, size, own number and the numbers of
 * its four neighbours, plus a score fixed at construction from its area so boxes sort largest
 * first.
 */
package com.peldevo.tv.model;

import java.io.Serializable;

public class Box implements Serializable, Comparable<Box> {
  private static final long serialVersionUID = 1L;
  private static final int FULL_SCORE = 48;
  
  private float positionX;
  private float positionY;
  private float width;
  private float height;
  private int score;
  private int num;
  private int[] num_LTRB;

  public Box(float positionX, float positionY, float width, float height, int num, int[] num_LTRB) {
    this.positionX = positionX;
    this.positionY = positionY;
    this.width = width;
    this.height = height;
    this.num = num;
    this.num_LTRB = num_LTRB;
    
    // Score is area times 48, truncated: a 0.5 by 0.5 box gets (int)(48 * 0.25) = 12.
    this.score = (int) (FULL_SCORE * width * height);
  }
  
  /**
   * Neighbours are stored one-based (left, top, right, bottom) with -1 for none; each getter
   * returns zero-based, so 3 gives 2 and -1 stays -1.
   */
  public int getLeftNum() {
    return (num_LTRB[0] != -1) ? (num_LTRB[0] - 1) : -1;
  }
  
  public int getTopNum() {
    return (num_LTRB[1] != -1) ? (num_LTRB[1] - 1) : -1;
  }
  
  public int getRightNum() {
    return (num_LTRB[2] != -1) ? (num_LTRB[2] - 1) : -1;
  }
  
  public int getBottomNum() {
    return (num_LTRB[3] != -1) ? (num_LTRB[3] - 1) : -1;
  }

  public float getPositionX() {
    return positionX;
  }

  public float getPositionY() {
    return positionY;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public int getScore() {
    return score;
  }

  @Override
  public int compareTo(Box box) {
    // Other minus this puts higher scores first.
    return box.score - this.score;
  }

  public int getNum() {
    return num;
  }
  
  public void setNum(int num) {
    this.num = num;
  }
}
