/*
 * Subclasses the engine's RecentDocsProvider without adding or overriding any member.
 */
package com.lormelio.mx.engine.recentdocs.am;

public class RecentDocsProvider extends com.lormelio.mx.engine.recentdocs.RecentDocsProvider
{
}
