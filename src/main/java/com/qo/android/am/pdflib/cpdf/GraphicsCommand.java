/*
 * Holds one parsed appearance operator and the operands read before it. Operands are pushed in
 * reading order, so getPrevOperand returns them last-first and gives null once none are left.
 */
package com.qo.android.am.pdflib.cpdf;

import java.util.Stack;

class GraphicsCommand
{
  private String cmd;
  final PdfTextBoxAnnot annot;
  private Stack operands;
  
  GraphicsCommand(PdfTextBoxAnnot annot)
  {
    this.annot = annot;
    this.operands = new Stack();
  }
  
  void addOperand(Object operand)
  {
    this.operands.push(operand);
  }
  
  String getOperation()
  {
    return this.cmd;
  }
  
  Object getPrevOperand()
  {
    return this.operands.empty() ? null : this.operands.pop();
  }
  
  void setOperation(String cmd)
  {
    this.cmd = cmd;
  }
}
