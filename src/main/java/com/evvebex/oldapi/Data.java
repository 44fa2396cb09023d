/*
 * Holds one float whose value is always the sum of num and off. Every change re-rolls off from
 * RandomUtil and shifts num so that the sum stays the same, and both fields are serialized.
 */
package com.evvebex.oldapi;

import com.evvebex.game.RandomUtil;

import java.io.Serializable;
import com.evvebex.game.Utils;

public class Data implements Serializable {

	private static final long serialVersionUID = -6441558193063592327L;
	private float num;
	private float off;

	public Data()
	{
		this(0);
	}

	public Data(float initialValue)
	{
	  // off is still zero here, so num takes the whole initial value before the first re-roll.
	  setValue(initialValue);
	  updateOff();
	}

  public float getValue()
	{
		return num + off;
	}

	public int getIntValue()
	{
		return (int) getValue();
	}

	public void setValue(float value)
	{
		this.num = value - off;
	}

  public void setUpdate(float value) {
    setValue(value);
    updateOff();
  }

  public void decreaseValue(float amount)
{
    // Negative amounts are ignored rather than turned into an increase (the same holds in
    // increaseValue).
    if (amount < 0) return;
    num -= amount;
    updateOff();
  }

  public void increaseValue(float amount)
{
    if (amount < 0) return;
    num += amount;
    updateOff();
  }

  public void updateOff()
{
    // A draw of 0 is replaced by 10000, so off is never zero after a re-roll. Example: value 7,
    // off 0, o -1200 gives num 1207 and off -1200, and the sum is still 7.
    float v = RandomUtil.randomInt(0, 10000) - 5000f;
    float o = (v == 0) ? 10000 : v;
    num = num + off - o;
    off = o;
  }

  @Override
  public String toString()
  {
    return Utils.format("Data{Hash[%d],Value[%f]}",
            new Object[]{Integer.valueOf(hashCode()), Float.valueOf(getValue())});
  }

}
