package unnamed;

/**
 * The first link of a chain of Nodes.
 */
public final class Chain {
  public Node head;
}
