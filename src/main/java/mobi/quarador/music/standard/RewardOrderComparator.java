/*
 * Parses each reward map's "order" entry as an int and compares the two numbers, so a sort puts
 * order 1 before order 3.
 */
package mobi.quarador.music.standard;

import java.util.Comparator;
import java.util.Map;

/**
 * Sorts reward items by their "order" value, lowest first.
 */
final class RewardOrderComparator implements Comparator<Map<String, Object>> {
	final RewardActivity activity;

	RewardOrderComparator(RewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
		// A missing or non-numeric "order" entry throws.
		int left = Integer.parseInt(lhs.get("order").toString());
		int right = Integer.parseInt(rhs.get("order").toString());
		return left < right ? -1 : (left == right ? 0 : 1);
	}
}
