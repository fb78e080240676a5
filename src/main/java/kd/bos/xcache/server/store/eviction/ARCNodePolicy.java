/*
 * Tracks cache entries in four weighted recency lists under an adaptive replacement scheme. A new
 * entry enters T1, a second touch moves it to T2, and demoted entries become ghosts in B1 or B2.
 * Hits on ghosts shift the target p, which decides which T list gives up its tail. Freeing weight
 * first demotes T tails until T1 and T2 fit under 80% of the maximum. It then evicts ghost tails,
 * alternating B1 and B2, and reports each eviction to the listener.
 */
package kd.bos.xcache.server.store.eviction;

import java.util.Arrays;

import kd.bos.xcache.server.exception.UnExceptedException;
import kd.bos.xcache.server.store.data.node.KeyNode;
import kd.bos.xcache.server.util.Sizes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自适应替换缓存算法 ARC(adaptive replacement cache)
 * 
 * 该类不是线程安全的
 */
public class ARCNodePolicy<T extends KeyNode> implements EvictionPolicy<ARCNode<T>, T> {
	private static final Logger log = LoggerFactory.getLogger(ARCNodePolicy.class);

	/**
	 * Indexed by belong code; index 0 is INIT, which never holds nodes.
	 */
	private static final String[] TAGS = { "NONE", "T1", "T2", "B1", "B2" };

	private static final double TOP_PERCENT = 0.80F;

	private long maxWeights;
	/**
	 * The cap for T1 plus T2: a maximum of 1000 gives 800.
	 */
	private long topMaxWeights;

	/**
	 * Circular lists, each headed by a sentinel, with slot 0 null. The newest node sits after the
	 * sentinel and the oldest at sentinel.getPrev().
	 */
	private final ARCNode<T>[] lists;
	private final long[] usedWeights;

	/**
	 * Count of linked nodes across all four lists; moves between lists leave it unchanged.
	 */
	private long size;
	/**
	 * Target weight for T1, kept between 0 and maxWeights; replace compares T1's weight against
	 * it.
	 */
	private long p;

	private ArcNodeCreator<T> creator;
	private EvictionListener<T> listener;

	public ARCNodePolicy(ArcNodeCreator<T> creator, long maxWeights, EvictionListener<T> listener) {
		this.creator = creator;
		this.listener = listener;
		this.setMaxWeights(maxWeights);
		this.lists = new ARCNode[] { null, newSentinel(), newSentinel(), newSentinel(), newSentinel() };
		this.usedWeights = new long[lists.length];
		this.size = 0;
		this.p = 0;
	}

	@Override
	public ARCNode<T> onAdd(T data) {
		ARCNode<T> node = this.creator.create(data);
		// touch routes by belong, so a created node reporting INIT goes through hitNone into T1.
		touch(node);
		return node;
	}

	@Override
	public void onGet(ARCNode<T> node) {
		touch(node);
	}

	void touch(ARCNode<T> node) {

		/* 从ghost list里面请求 p 是靠近的，b1 b2大的时候 p 变化大，反之变化小*/

		byte belong = node.getBelong();
		switch (belong) {
		case ARCNode.INIT:
			hitNone(node);
			break;
		case ARCNode.T1:
			hitT1(node);
			break;
		case ARCNode.T2:
			hitT2(node);
			break;
		case ARCNode.B1:
			hitB1(node);
			break;
		case ARCNode.B2:
			hitB2(node);
			break;

		default:
			// Also reached by UNUSED, so onGet on a node already deleted or evicted throws.
			throw new UnExceptedException(String.format("Illegal node with belong %s", belong));
		}
	}

	/**
	 * 不注销数据，只改变从链表中移除
	 */
	private void doDelete(ARCNode<T> node) {
		// The isLinked guard makes a repeated delete a no-op.
		if (node.isLinked()) {
			node.unlink();
			// Reads belong before it is reset to UNUSED, so the weight comes off the list that
			// held the node. The listener is not told.
			usedWeights[node.getBelong()] -= node.weight();
			size--;
			node.setBelong(ARCNode.UNUSED);
		}
	}

	@Override
	public void delete(ARCNode<T> node) {
		doDelete(node);
	}

	@Override
	public long resetUsedWeights(int percent) {
		long currentUsed = totalUsedWeights();
		if (log.isDebugEnabled()) {
			log.debug(String.format("Max: %s, current used: %s", Sizes.format(maxWeights), Sizes.format(currentUsed)));
		}
		// The weight above the share that Sizes.percent gives for the current usage.
		long needDecreaseWeight = currentUsed - Sizes.percent(currentUsed, percent);
		if (needDecreaseWeight > 0) {
			if (log.isDebugEnabled()) {
				log.debug(String.format("try to decrease %s", Sizes.format(needDecreaseWeight)));
			}
			return doDecrease(needDecreaseWeight);
		}
		return 0;
	}

	@Override
	public long resetSize(int percent) {
		long used = size;
		if (log.isDebugEnabled()) {
			log.debug(String.format("Current used: %s", Sizes.format(used)));
		}
		// Counts nodes, not weight. doResetSize drains ghost lists before touching T1 and T2.
		long needDelete = used - Sizes.percent(used, percent);
		if (needDelete <= 0) {
			return 0;
		}
		if (log.isDebugEnabled()) {
			log.debug(String.format("try to decrease %s caches.", needDelete));
		}
		return doResetSize(needDelete);
	}

	@Override
	public void updateWeights(ARCNode<T> node, long incrementWeights) {
		// The node must be linked: an UNUSED belong of -1 would throw
		// ArrayIndexOutOfBoundsException.
		usedWeights[node.getBelong()] += incrementWeights;
	}

	@Override
	public long usedWeights() {
		return totalUsedWeights();
	}

	private void setMaxWeights(long maxWeights) {
		this.maxWeights = maxWeights;
		this.topMaxWeights = (long) (maxWeights * TOP_PERCENT);
	}

	private long doDecrease(long weights) {

		// Chosen so that tryDoEnsureWeight's target of total plus need minus max equals weights.
		// Max 1000, used 900 and weights 300 give 400, and evicting 320 returns 420. The next line
		// turns that into 320, the weight actually freed.
		long ensureWeights = maxWeights - totalUsedWeights() + weights; // 等同于 weights - (totalUsedWeights() - maxWeights)
		long realEnsureWeights = tryDoEnsureWeight(ensureWeights);
		return realEnsureWeights - ensureWeights + weights;
	}

	/**
	 * 从T1开始
	 */
	private void hitNone(ARCNode<T> node) {
		int needWeight = node.weight();
		// Throws before linking when ghost eviction cannot make room, so the node is never added.
		doEnsureWeight(needWeight);
		add2First(ARCNode.T1, node);
	}

	private void doEnsureWeight(long needWeight) {

		long realEnsured = tryDoEnsureWeight(needWeight);
		if (realEnsured < needWeight) {
			throw new UnExceptedException(String.format("Not enough weights(memory) need %s, real %s", needWeight, realEnsured));
		}
	}

	private long tryDoEnsureWeight(long needWeight) {
		// Demoting T nodes to ghost lists keeps the total unchanged, so only the ghost eviction
		// that follows frees weight.
		ensureTListWeights(needWeight);
		return doEnsureBListWeight(needWeight);
	}


	/**
	 * 轮流从B1、B2末尾淘汰节点，直到腾出所需的重量
	 * @param needWeight 需要的重量
	 * @return 实际腾出的重量
	 */
	private long doEnsureBListWeight(long needWeight) {
		// Returns max minus the total after eviction, the room now free. Max 1000, total 950 and
		// need 100 give needDelete 50. Evicting tails of 30 from B1 and 40 from B2 leaves -20, so
		// 120 is returned.
		long totalW = totalUsedWeights();
		long needDelete = totalW + needWeight - maxWeights;

		byte current = ARCNode.B1;
		while (needDelete > 0) {
			ARCNode<T> arcNode = getLast(current);
			if (arcNode != null) {
				needDelete -= onEvictionNode(arcNode);
				current = current == ARCNode.B1 ? ARCNode.B2 : ARCNode.B1;
			} else {
				// When one ghost list is empty, the other is tried; the loop stops when both are
				// empty.
				current = current == ARCNode.B1 ? ARCNode.B2 : ARCNode.B1;
				arcNode = getLast(current);
				if (arcNode != null) {
					needDelete -= onEvictionNode(arcNode);
				} else {
					break;
				}
			}
		}

		return needWeight - needDelete;
	}

	/**
	 * L1 = T1+T2 的容量 小于 c; 即需要检查 T1， T2的容量，当超过最大值时，将置换。
	 */
	private void ensureTListWeights(long needWeight) {

		// Passes the incoming weight to replace so the choice of list accounts for it. The loop
		// stops once T1 and T2 are empty or a demoted node weighs 0.
		long needReplace = usedWeights[ARCNode.T1] + usedWeights[ARCNode.T2] + needWeight - topMaxWeights;
		while (needReplace > 0) {
			int replace = replace(needWeight);
			if (replace > 0) {
				needReplace -= replace;
			} else {
				break;
			}
		}
	}

	private long doResetSize(long needDelete) {
		assert needDelete > 0;
		long deleted = 0;
		deleted += doResetSize(needDelete - deleted, ARCNode.B1, ARCNode.B2);
		if (needDelete - deleted > 0) {
			deleted += doResetSize(needDelete - deleted, ARCNode.T1, ARCNode.T2);
		}
		return deleted;
	}

	/**
	 * Alternates between the two lists' tails one node at a time and returns how many nodes were
	 * evicted.
	 */
	private long doResetSize(long needDelete, byte replaceA, byte replaceB) {
		byte current = replaceA;
		long deleted = 0;
		while (deleted < needDelete) {
			ARCNode<T> arcNode = getLast(current);
			if (arcNode == null) {
				current = current == replaceA ? replaceB : replaceA;
				arcNode = getLast(current);
			}
			if (arcNode != null) {
				onEvictionNode(arcNode);
				deleted++;
				current = current == replaceA ? replaceB : replaceA;
			} else {
				break;
			}
		}
		return deleted;
	}

	private int onEvictionNode(ARCNode<T> node) {
		if (log.isDebugEnabled()) {
			debug("Eviction node " + node.keyInfo() + " from " + TAGS[node.getBelong()]);
		}
		int decreased = node.weight();
		// The node leaves its list before the listener runs, and the listener may be null.
		doDelete(node);
		if (listener != null) {
			listener.eviction(node.getData());
		}
		return decreased;
	}

	/**
	 * 在B2中hits
	 */
	private void hitB2(ARCNode<T> node) {
		long weight = Math.max(node.weight(), 1);
		// Integer ratio of B1 to B2, at least 1, with an empty B2 counted as 1. B1 600, B2 200 and
		// weight 50 lower p by 150, not below 0.
		long decrease = Math.max(usedWeights[ARCNode.B1] / (usedWeights[ARCNode.B2] > 0 ? usedWeights[ARCNode.B2] : 1), 1);
		p = Math.max(0, p - decrease * weight);
		// Demotes one T node to make room before the ghost moves back into T2.
		replace(node.weight());
		move2First(node.getBelong(), ARCNode.T2, node);
	}

	/**
	 * 在B1中hits
	 */
	private void hitB1(ARCNode<T> node) {
		long weight = Math.max(node.weight(), 1);
		// The mirror of hitB2, raising p but not above maxWeights. B2 100 and B1 400 give 0, which
		// is raised to 1, so p rises by the weight.
		long increase = Math.max(usedWeights[ARCNode.B2] / (usedWeights[ARCNode.B1] > 0 ? usedWeights[ARCNode.B1] : 1), 1);
		p = Math.min(maxWeights, p + increase * weight);
		replace(node.weight());
		move2First(node.getBelong(), ARCNode.T2, node);
	}

	/**
	 * 将T1或T2末尾的节点移到对应ghost链表(B1或B2)的头部
	 * @param weight 需要的重量
	 * @return 释放掉链表中节点的占用的权重
	 */
	private int replace(long weight) {
		byte from = ARCNode.T2;
		byte to = ARCNode.B2;
		// T1 is chosen when it is not empty and either T2 is empty or T1 plus the incoming weight
		// reaches p. With p 300, T1 250 and weight 60, 310 picks T1.
		if (!isEmpty(ARCNode.T1) && (usedWeights[ARCNode.T1] + weight >= p || isEmpty(ARCNode.T2))) {
			from = ARCNode.T1;
			to = ARCNode.B1;
		}
		ARCNode<T> last = removeLast(from);
		if (last == null) {
			return 0;
		}
		// removeLast lowered size and add2First raises it back, so a demotion keeps the count.
		add2First(to, last);
		if (log.isDebugEnabled()) {
			debug(String.format("Replaced %s from %s to %s", last.keyInfo(), TAGS[from], TAGS[to]));
		}
		return last.weight();
	}

	/**
	 * 在T1中hits
	 */
	private void hitT1(ARCNode<T> node) {
		// A node needs a touch in T1 to set hits; the next touch promotes it to T2, and the move
		// clears hits.
		if (node.isHits()) {
			move2First(node.getBelong(), ARCNode.T2, node);
		} else {
			move2First(node.getBelong(), node.getBelong(), node);
		}
	}

	/**
	 * 在T2中hits
	 */
	private void hitT2(ARCNode<T> node) {
		move2First(node.getBelong(), ARCNode.T2, node);
	}

	/**
	 * 从末尾删除
	 */
	private ARCNode<T> removeLast(byte belong) {
		ARCNode<T> node = lists[belong].getPrev();
		if (node == lists[belong]) {
			return null;
		}
		if (log.isDebugEnabled()) {
			debug(String.format("Remove last node %s from %s", node.keyInfo(), TAGS[belong]));
		}
		// Leaves belong as it was; callers set it when they relink the node.
		node.unlink();
		usedWeights[belong] -= node.weight();
		size--;
		return node;
	}

	/**
	 * 从末尾取得
	 */
	private ARCNode<T> getLast(byte belong) {
		ARCNode<T> node = lists[belong].getPrev();
		if (node == lists[belong]) {
			return null;
		}
		return node;
	}

	private boolean isEmpty(byte belong) {
		return lists[belong].getNext() == lists[belong];
	}

	private long totalUsedWeights() {
		// Includes the ghost lists, so ghost weight also counts against maxWeights.
		return usedWeights[ARCNode.T1] + usedWeights[ARCNode.T2] + usedWeights[ARCNode.B1] + usedWeights[ARCNode.B2];
	}

	/**
	 * 从from 移动到 to 上
	 */
	private void move2First(byte oldBelong, byte newBelong, ARCNode<T> node) {
		if (log.isDebugEnabled()) {
			debug(String.format("Move %s from %s to %s first", node.keyInfo(), TAGS[oldBelong], TAGS[newBelong]));
		}
		// Weight transfers only across lists; size never changes here. The hits flag is set on a
		// same-list move and cleared on a cross-list move.
		if (oldBelong != newBelong) {
			usedWeights[oldBelong] -= node.weight();
			usedWeights[newBelong] += node.weight();
			node.setHits(false);
		} else {
			node.setHits(true);
		}
		node.unlink();
		node.setBelong(newBelong);
		ARCNode<T> header = lists[newBelong];
		node.linkAfter(header);
	}

	/**
	 * Does not unlink first. Its callers pass either a new node from the creator or one just taken
	 * by removeLast.
	 */
	private void add2First(byte newBelong, ARCNode<T> node) {
		if (log.isDebugEnabled()) {
			debug(String.format("Add %s to %s first", node.keyInfo(), TAGS[newBelong]));
		}
		node.setHits(false);
		usedWeights[newBelong] += node.weight();
		size++;
		node.setBelong(newBelong);
		ARCNode<T> header = lists[newBelong];
		node.linkAfter(header);
	}

	private ARCNode<T> newSentinel() {
		return new EmptyArcNode<T>();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("Size: %s, MaxWeights: %s, TotalWeights: %s, P: %s", size, maxWeights, totalUsedWeights(), p));
		sb.append("\n");
		appendString(ARCNode.T1, sb);
		appendString(ARCNode.T2, sb);
		appendString(ARCNode.B1, sb);
		appendString(ARCNode.B2, sb);
		return sb.toString();
	}

	private void appendString(byte belong, StringBuilder sb) {
		sb.append(String.format("%s[%s]: ", TAGS[belong], usedWeights[belong]));
		ARCNode<T> current = lists[belong].getNext();
		while (current != lists[belong]) {
			// Lists run from newest to oldest; * marks nodes with hits set.
			sb.append(String.format("{%s%s}", current.keyInfo(), (current.isHits() ? "*" : "")));
			current = current.getNext();
		}
		sb.append("\n");
	}

	private void debug(String message) {
		if (log.isDebugEnabled()) {
			log.debug(String.format("Size: %s; P:%s; Weights:%s; %s", size, p, Arrays.toString(usedWeights), message));
		}
	}
}
