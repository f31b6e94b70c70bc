/*
 * Serves PDF stream data from a byte array already in memory, reading the window that begins at
 * start and spans length bytes. Reads advance bufPtr up to bufEnd. The window can be narrowed with
 * moveStart or cut into sub-streams that share the same array without copying it.
 */
package com.qo.android.am.pdflib.pdf;

class MemStream extends BaseStream
{
  /**
   * The array is shared with any sub-streams made by makeSubStream; bufEnd and start are clamped
   * to its length so reads never run past it.
   */
  byte[] buf;
  int start;
  int length;
  int bufEnd;
  int bufPtr;

  MemStream(byte[] buf, int start, int length, PDFDict dict)
  {
    super(dict);
    this.buf = buf;
    this.start = start;
    this.length = length;
    // bufEnd is computed before start is clamped. For example, buf length 100, start 90, length 20
    // gives bufEnd 110, clamped to 100.
    this.bufEnd = (this.start + this.length);
    if (this.start > this.buf.length)
      this.start = this.buf.length;
    if (this.bufEnd > this.buf.length)
      this.bufEnd = this.buf.length;
    this.bufPtr = this.start;
  }

  void close()
  {
  }

  int getChar() {
    // Masking with 0xFF returns 0 to 255 for a byte and -1 at the end, so a 0xFF byte is not
    // mistaken for end of data.
    return (this.bufPtr < this.bufEnd) ? this.buf[(this.bufPtr++)] & 0xFF : -1;
  }

  int getLength() {
    return this.length;
  }

  int getPos() {
    return this.bufPtr;
  }

  int getStart() {
    return this.start;
  }

  int lookChar() {
    return (this.bufPtr < this.bufEnd) ? this.buf[this.bufPtr] & 0xFF : -1;
  }

  PDFStream makeSubStream(int subStart, boolean limited, int subLength, PDFDict dict)
  {
    // When limited and the sub-range fits, its own length is used; otherwise it runs to the end of
    // this window. For example, start 0, length 100, subStart 40, subLength 80: 120 exceeds 100,
    // so the length is 60.
    int i = (limited) && (subStart + subLength <= this.start + this.length) ? subLength : this.start + this.length - subStart;
    return new MemStream(this.buf, subStart, i, dict);
  }

  void moveStart(int delta)
  {
    // Shrinks the window from the front and rewinds to its new start.
    this.start += delta;
    this.length -= delta;
    this.bufPtr = this.start;
  }

  public int read(byte[] buffer, int offset, int length)
  {
    int n = 0;
    if (this.bufPtr < this.bufEnd) {
      n = Math.min(length, this.bufEnd - this.bufPtr);
      System.arraycopy(this.buf, this.bufPtr, buffer, offset, n);
      this.bufPtr += n;
    }
    // Returns -1 only at end of data with a non-zero request, so a zero-length read returns 0.
    return (n <= 0) && (length != 0) ? -1 : n;
  }

  byte[] readFully() {
    byte[] arr = new byte[this.length];
    System.arraycopy(this.buf, this.start, arr, 0, this.length);
    return arr;
  }

  void reset()
  {
    this.bufPtr = this.start;
  }

  /**
   * A non-negative dir takes pos as an absolute index; a negative dir counts back from the window
   * end. For example, start 10, length 50, pos 5 gives 55. Either way the result is clamped into
   * the window.
   */
  void setPos(int pos, int dir) {
    if (dir >= 0)
      this.bufPtr = pos;
    else
      this.bufPtr = (this.start + this.length - pos);
    if (this.bufPtr < this.start)
      this.bufPtr = this.start;
    else if (this.bufPtr > this.start + this.length)
      this.bufPtr = (this.start + this.length);
  }
}
