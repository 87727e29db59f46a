package unnamed;

/**
 * The world's actions in the order they were added, which is the order they update and draw in.
 */
public final class ActionList {
  public final Chain chain = new Chain();

  public final void add(Action action) {
    Node node = new Node();
    node.item = action;
    if (chain.head == null) {
      chain.head = node;
      return;
    }
    Node last = chain.head;
    while (last.next != null) {
      last = last.next;
    }
    last.next = node;
  }

  /** Unlinks the first node that holds the action; an action not in the chain is ignored. */
  public final void remove(Action action) {
    Node previous = null;
    for (Node node = chain.head; node != null; node = node.next) {
      if (node.item == action) {
        if (previous == null) {
          chain.head = node.next;
        } else {
          previous.next = node.next;
        }
        return;
      }
      previous = node;
    }
  }

  /** The first action of the given type, or null. */
  public final Action find(int typeId) {
    for (Node node = chain.head; node != null; node = node.next) {
      if (node.item.typeId == typeId) {
        return node.item;
      }
    }
    return null;
  }
}
