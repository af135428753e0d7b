/*
 * Drives a message-flow widget through five display states by turning typed messages into
 * transitions. It starts in an initial state. dispatch hands each StateMessage to a private
 * engine, which picks the target from the current state and, for some moves, from the listener's
 * shouldSearch answer. Each transition runs the old state's onExit and the new state's onEnter,
 * and those hooks call back into the listener. Many transitions target the current state again,
 * which repeats its enter callback.
 */
package com.mivalio.ui.common.widgets.msgflow;

import com.mivalio.bridge.log.PLog;

import java.io.Serializable;

public class FiniteStateMachine implements Serializable{

	private static final long serialVersionUID = -8116244691305999296L;
	private FiniteStateEngine engine;

	public final static String TAG = FiniteStateMachine.class.getSimpleName();
	
	/**
	 * Rejects a null listener up front, because the state hooks and several handlers call it
	 * without checks.
	 */
	public FiniteStateMachine(FiniteStateMachine.OnStateChangeListener listener){
		if(null == listener){
			throw new IllegalArgumentException("listener should not be null");
		}
		engine = new FiniteStateEngine(listener);
	}

	/**
	 * Runs synchronously on the caller's thread, so all listener callbacks happen inside this
	 * call.
	 */
	public void dispatch(StateMessage msg){
		engine.handleMessage(msg);
	}

    public FiniteState getCurrentState(){
        return engine.getCurrentState();
    }

	/**
	 * Owns the five state objects, created once and reused, so instanceof checks identify the
	 * current state.
	 */
	private static class FiniteStateEngine implements Serializable{
		private static final long serialVersionUID = 762743574880645974L;
		private OnStateChangeListener listener;
		private FiniteState currentState;
		private FiniteState previousState;
		
		private InitState initState;
		private TopState topState;
		private MiddleState middleState;
		private FindState findState;
		private BottomState bottomState;
		
		private FiniteStateEngine(OnStateChangeListener listener) {


			this.listener = listener;
			
			initState = new InitState(this);
			topState = new TopState(this);
			middleState = new MiddleState(this);
			findState = new FindState(this);
			bottomState = new BottomState(this);

			// Starts in InitState without running any enter hook; the first transition out of it
			// triggers onInitExited.
			currentState = initState;
		}

        public FiniteState getCurrentState(){
            return currentState;
        }

		public void handleMessage(StateMessage msg){
			switch (msg.getMsgType()) {
			// INIT goes to TopState from any state, running the current state's exit hook first.
			case INIT:
				transitionTo(topState);
				break;
			case CLICK:
				handleClick(msg);
				break;
			case DRAG_UP:
				handleDragUp(msg);
				break;
			case DRAG_DOWN:
				handleDragDown(msg);
				break;
			case RECEIVE_MSG:
				handleReceiveMessage(msg);
				break;
			case CLEAR:
				handleClear(msg);
				break;
			default:
				break;
			}
			
			
		}

		/**
		 * Exit runs on the old state before currentState changes, then enter runs on the new one;
		 * when the target is already current, both hooks still run on that same object.
		 */
		private void transitionTo(FiniteState state) {
			previousState = currentState;
			previousState.onExit();
			currentState = state;
			currentState.onEnter();


			PLog.logDebug(TAG, "old state:"+previousState.getClass().getSimpleName());
			PLog.logDebug(TAG, "current state:"+currentState.getClass().getSimpleName());

			
		}

		/**
		 * 清空 回到top
		 */
		private void handleClear(StateMessage msg) {
			// onClear is called in every state before any transition; in TopState no transition
			// follows, so onTopEntered is not called again.
			listener.onClear();
			if(!(currentState instanceof TopState)){
				transitionTo(topState);
			}
		}
		
		/**
		 * 点击 在top时切换到find或bottom 其他状态回到top
		 * 
		 */
		private void handleClick(StateMessage msg){
			// In InitState a click does nothing, because no branch matches it.
			if(currentState instanceof TopState){
				if(listener.shouldSearch()){
					transitionTo(findState);
				}else{
					transitionTo(bottomState);
				}
				
			}else if(currentState instanceof MiddleState){
				transitionTo(topState);
			}else if(currentState instanceof FindState){
				transitionTo(topState);
			}else if(currentState instanceof BottomState){
				transitionTo(topState);
			}
		}
		
		/**
		 * 上拉 top
		 */
		private void handleDragUp(StateMessage msg){
			// Every branch leads to TopState, so at the top onTopEntered fires again; InitState
			// ignores the drag.
			if(currentState instanceof MiddleState){
				transitionTo(topState);
			}else if(currentState instanceof FindState){
				transitionTo(topState);
			}else if(currentState instanceof BottomState){
				transitionTo(topState);
			}else if(currentState instanceof TopState){
				transitionTo(topState);
			}
		}
		
		/**
		 * 下拉 当前在top时 如果可以搜索到find 否则到bottom
		 * 
		 */
		private void handleDragDown(StateMessage msg){
			// Middle moves down to bottom, while bottom and find re-enter themselves and repeat
			// their enter callback.
			if(currentState instanceof TopState){
				if(listener.shouldSearch()){
					transitionTo(findState);
				}else{
					transitionTo(bottomState);
				}
			}else if(currentState instanceof MiddleState){
				transitionTo(bottomState);
			}else if(currentState instanceof BottomState){
				transitionTo(bottomState);
			}else if(currentState instanceof FindState){
				transitionTo(findState);
			}
		}
			
		/**
		 * 收到消息 如果可以搜索到find 否则按当前状态到middle或bottom
		 */
		private void handleReceiveMessage(StateMessage msg) {


			// From top, a message opens middle without calling onMessageReceived; from middle or
			// bottom, the listener is told and the same state is re-entered unless a search is
			// wanted. FindState always reports the message and stays. InitState ignores messages.
			if (currentState instanceof TopState) {
				if (listener.shouldSearch()) {
					transitionTo(findState);
				} else {
					transitionTo(middleState);
				}
			}else if(currentState instanceof MiddleState){
				if(listener.shouldSearch()){
					transitionTo(findState);
				}else{
					listener.onMessageReceived();
					transitionTo(middleState);
				}
			}else if(currentState instanceof FindState){
				listener.onMessageReceived();
				transitionTo(findState);	
			}else if(currentState instanceof BottomState){
				if(listener.shouldSearch()){
					transitionTo(findState);
				}else{
					listener.onMessageReceived();
					transitionTo(bottomState);
				}
			}
		
		}
	}

	
	/**
	 * The enter and exit callbacks come from the state hooks; shouldSearch picks branches, and
	 * onMessageReceived and onClear come from the engine's handlers.
	 */
	public interface OnStateChangeListener {
		
		void onInitExited();

		void onTopEntered();
		void onMiddleEntered();
		void onBottomEntered();
		
		void onFindEntered();		
		void onMessageReceived();

		boolean shouldSearch();
		void onClear();
	}
	
	/**
	 * Base for the states; its hooks do nothing, and subclasses override them to reach the
	 * listener through the shared engine.
	 */
	public static abstract class FiniteState implements Serializable{
		private static final long serialVersionUID = 6453121803787047807L;
		protected FiniteStateEngine engine;
		protected FiniteState(FiniteStateEngine engine) {
			this.engine = engine;
		}

		protected void onEnter() {

		}

		protected void onExit() {

		}
	}

	/**
	 * The only state that reacts on exit rather than on enter.
	 */
	public static class InitState extends FiniteState {

		private static final long serialVersionUID = -1336813785311805550L;

		@Override
		protected void onExit() {
			super.onExit();
			engine.listener.onInitExited();
		}
		protected InitState(FiniteStateEngine engine) {
			super(engine);
		}
	}

	public static class TopState extends FiniteState {

		private static final long serialVersionUID = 3630980301775392193L;

		protected TopState(FiniteStateEngine engine) {
			super(engine);
		}

		@Override
		protected void onEnter() {
			super.onEnter();
			engine.listener.onTopEntered();
		}
	}

	public static class MiddleState extends FiniteState {

		private static final long serialVersionUID = 1872280077484642327L;

		protected MiddleState(FiniteStateEngine engine) {
			super(engine);
		}

		@Override
		protected void onEnter() {
			super.onEnter();
			engine.listener.onMiddleEntered();
		}
	}

	public static class FindState extends FiniteState {
		private static final long serialVersionUID = -3882258758693596044L;

		protected FindState(FiniteStateEngine engine) {
			super(engine);
		}

		@Override
		protected void onEnter() {
			super.onEnter();
			engine.listener.onFindEntered();
		}
	}

	public static class BottomState extends FiniteState {
		private static final long serialVersionUID = 5538564780464800906L;

		protected BottomState(FiniteStateEngine engine) {
			super(engine);
		}

		@Override
		protected void onEnter() {
			super.onEnter();
			engine.listener.onBottomEntered();
		}
	}

	
	/**
	 * Carries only a type; the handlers read nothing else from it.
	 */
	public static class StateMessage {
		public enum MessageType {
			INIT,
			 RECEIVE_MSG, 
			 DRAG_UP, 
			 DRAG_DOWN, 
			 CLICK,
			 CLEAR
		}

		private MessageType type;

		public StateMessage(MessageType type) {
			this.type = type;
		}

		public MessageType getMsgType() {
			return type;
		}
	}
}
