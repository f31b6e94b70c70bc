/*
 * Linkify transform that replaces each matched link with only the digits and plus signs of the
 * match.
 */
package unnamed;

import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Matcher;

final class LinkUrlFilter implements Linkify.TransformFilter
{
	@Override
	public final String transformUrl(final Matcher match, final String url)
	{
		return Patterns.digitsAndPlusOnly(match);
	}
}
