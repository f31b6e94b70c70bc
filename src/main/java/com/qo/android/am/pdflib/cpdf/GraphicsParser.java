/*
 * Splits a default-appearance string into GraphicsCommand objects. Numbers and slash names are
 * collected as operands until a bare word, which becomes the operator and closes the command. The
 * byte index persists between calls, so each getNextCommand continues where the last one stopped,
 * and null marks the end.
 */
package com.qo.android.am.pdflib.cpdf;

class GraphicsParser
{
  private int index;
  final PdfTextBoxAnnot annot;
  private byte[] data;
  
  GraphicsParser(PdfTextBoxAnnot annot, String text)
  {
    this.annot = annot;
    this.data = text.getBytes();
  }
  
  GraphicsCommand getNextCommand()
  {
    GraphicsCommand command = null;
    if (this.index < this.data.length)
    {
      command = new GraphicsCommand(this.annot);
      while (this.index < this.data.length)
      {
        byte b = this.data[this.index];
        if (Character.isDigit(b))
        {
          command.addOperand(parseDigits());
        }
        else if (Character.isWhitespace(b))
        {
          this.index += 1;
        }
        else if (b == 47)
        {
          command.addOperand(parseChars());
        }
        else
        {
          command.setOperation(parseChars());
          return command;
        }
      }
      // Operands left at the end with no operator after them yield null.
      command = null;
    }
    return command;
  }
  
  String parseChars()
  {
    int start = this.index;
    // Scans to the next whitespace or the end of the data; the first byte is taken whatever it is.
    for (int c = this.data[this.index] & 0xFF; !Character.isWhitespace(c); c = this.data[this.index] & 0xFF)
    {
      this.index += 1;
      if (this.index == this.data.length) {
        break;
      }
    }
    return new String(this.data, start, this.index - start);
  }
  
  Number parseDigits()
  {
    boolean isFloat = false;
    int start = this.index;
    int c = this.data[this.index] & 0xFF;
    while (Character.isDigit(c))
    {
      this.index += 1;
      if (this.index == this.data.length) {
        break;
      }
      c = this.data[this.index] & 0xFF;
      // Byte 46 is '.', which makes the token a Float: "12.5" returns Float 12.5, while "12"
      // returns Integer 12.
      if (c == 46)
      {
        isFloat = true;
        this.index += 1;
        if (this.index == this.data.length) {
          break;
        }
        c = this.data[this.index] & 0xFF;
      }
    }
    if (isFloat) {
      return Float.valueOf(new String(this.data, start, this.index - start));
    }
    return Integer.valueOf(new String(this.data, start, this.index - start));
  }
}
