package unnamed;

/**
 * One link of the world's chain of actions.
 */
public final class Node {
  public Action item;
  public Node next;
}
