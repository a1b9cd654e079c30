package topicview;

/** A topic's ads; they arrive through the callback of TopicDetailPresenter.loadTopicAdv. */
public interface TopicAdvView {
}
