/*
 * Holds one decoded barcode: text, raw bytes, bit count, located points, format, a metadata map
 * and a timestamp. The constructors chain to the six-argument one, adding the current time and a
 * bit count of eight per raw byte when not given. Points and metadata can still change after
 * construction: addResultPoints appends to the point array, and the metadata methods fill a map
 * that is created on first use.
 */
package app.barcode.result;

import com.google.zxing.BarcodeFormat;

import java.util.EnumMap;
import java.util.Map;

public final class Result {
  public final String text;
  public final byte[] rawBytes;
  public final int numBits;
  /**
   * Not final, because addResultPoints replaces this array when it appends.
   */
  public ResultPoint[] resultPoints;
  public final BarcodeFormat format;
  /**
   * Null until the first putMetadata or putAllMetadata call.
   */
  public Map resultMetadata;
  public final long timestamp;
  
  public Result(String text, byte[] rawBytes, ResultPoint resultPoints[], BarcodeFormat format)
  {
    this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
  }

  public Result(String text, byte[] rawBytes, ResultPoint resultPoints[], BarcodeFormat format, long timestamp)
  {
    // The bit count is the byte count shifted left by 3, that is times eight: 4 raw bytes give 32
    // bits, and null raw bytes give 0.
    this(text, rawBytes, rawBytes != null ? rawBytes.length << 3 : 0, resultPoints, format, timestamp);
  }

  public Result(String text, byte[] rawBytes, int numBits, ResultPoint resultPoints[], BarcodeFormat format, long timestamp)
  {
    this.text = text;
    this.rawBytes = rawBytes;
    this.numBits = numBits;
    this.resultPoints = resultPoints;
    this.format = format;
    resultMetadata = null;
    this.timestamp = timestamp;
  }

  public void addResultPoints(ResultPoint newPoints[])
  {
    ResultPoint oldPoints[] = resultPoints;
    if(oldPoints == null)
    {
      resultPoints = newPoints;
    } else
    {
      // A null or empty addition leaves the array as it is. Otherwise a new array holds the old
      // points first and then the new ones, so 3 old and 2 new points give 5.
      if(newPoints != null && newPoints.length > 0)
      {
        ResultPoint allPoints[] = new ResultPoint[oldPoints.length + newPoints.length];
        System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.length);
        System.arraycopy(newPoints, 0, allPoints, oldPoints.length, newPoints.length);
        resultPoints = allPoints;
        return;
      }
    }
  }

  public BarcodeFormat getFormat()
  {
    return format;
  }

  public byte[] getRawBytes()
  {
    return rawBytes;
  }

  public Map getResultMetadata()
  {
    return resultMetadata;
  }

  public ResultPoint[] getResultPoints()
  {
    return resultPoints;
  }

  public String getText()
  {
    return text;
  }

  public void putAllMetadata(Map map)
  {
    if(map == null)
      return;
    if(resultMetadata == null)
    {
      // The first map passed in is stored as the metadata map itself, so later puts go into the
      // caller's map.
      resultMetadata = map;
      return;
    } else
    {
      resultMetadata.putAll(map);
      return;
    }
  }

  public void putMetadata(ResultMetadataType type, Object value)
  {
    if(resultMetadata == null)
      resultMetadata = new EnumMap(ResultMetadataType.class);
    resultMetadata.put(type, value);
  }

  @Override
  public String toString()
  {
    // Returns the decoded text alone, with no format or points.
    return text;
  }
}
