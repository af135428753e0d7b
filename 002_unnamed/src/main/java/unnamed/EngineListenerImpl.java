package unnamed;

class EngineListenerImpl implements GameViewListener {
    final LayaGameView view;

    EngineListenerImpl(LayaGameView view){
        this.view = view;
    }
}
