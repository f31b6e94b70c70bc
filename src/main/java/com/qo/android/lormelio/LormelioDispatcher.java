/*
 * Concrete dispatcher activity that adds nothing to the behaviour it inherits.
 */
package com.qo.android.lormelio;

public class LormelioDispatcher extends LormelioDispatcherBase
{
}
