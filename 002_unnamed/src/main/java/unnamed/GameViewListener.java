package unnamed;

/**
 * 游戏容器(GameContainer)的回调接口，由游戏引擎通过setCallback持有
 */
public interface GameViewListener {
}
