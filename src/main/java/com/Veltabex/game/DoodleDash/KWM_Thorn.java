package com.Veltabex.game.DoodleDash;

/**
 * Thorn strips along long runs, in map pixels; y is the surface they stand on. A strip is a row
 * of 16-px tiles, each broken on its own by rocket booms; broken tiles are not drawn.
 */
public class KWM_Thorn {
	static final int _ThornNumMax = 4;
	static final int _TileW = 16;
	KWM_Map mapPtr;
	int flag[] = new int[_ThornNumMax];
	int x[] = new int[_ThornNumMax];
	int y[] = new int[_ThornNumMax];
	int width[] = new int[_ThornNumMax];
	int broken[][] = new int[_ThornNumMax][];

	KWM_Thorn(KWM_Map map){
		mapPtr = map;
	}

	void init(){
		for(int i = 0; i < _ThornNumMax; i++)
			flag[i] = 0;
	}

	int isHaveEmpty(){
		for(int i = 0; i < _ThornNumMax; i++){
			if(flag[i] == 0)
				return 1;
		}
		return 0;
	}

	/**
	 * Four tiles wide.
	 */
	int getMinWidth(){ return 64; }

	void set(int xSit, int ySit, int w){
		for(int i = 0; i < _ThornNumMax; i++){
			if(flag[i] == 0){
				flag[i] = 1;
				x[i] = xSit;
				y[i] = ySit;
				width[i] = w;
				// Only whole 16-px tiles are made. For example, a width of 72 gives 4 tiles, and
				// the last 8 px are never drawn or broken.
				broken[i] = new int[w / _TileW];
				return;
			}
		}
	}

	void doAndShow(){
		int xBeg = mapPtr.getMapBegX_Int();
		for(int i = 0; i < _ThornNumMax; i++){
			if(flag[i] == 0)
				continue;
			// A strip is freed once its right end passes the screen's left edge.
			if(x[i] + width[i] < xBeg){
				flag[i] = 0;
				continue;
			}
			for(int j = 0; j < broken[i].length; j++){
				if(broken[i][j] == 0)
					KWM_PUB.WriteACT(R.drawable.act_thorn00, x[i] + j * _TileW + _TileW / 2 - xBeg, y[i] - 7, 4);
			}
		}
	}

	/**
	 * Counts strip i's unbroken tiles overlapping [xSit, xSit+w]; breaks them when breakF is 1.
	 */
	private int chkTile(int i, int xSit, int w, int breakF){
		int num = 0;
		for(int j = 0; j < broken[i].length; j++){
			int tx = x[i] + j * _TileW;
			// A tile that only meets the range at an edge does not count.
			if(tx < xSit + w && tx + _TileW > xSit && broken[i][j] == 0){
				num++;
				if(breakF == 1)
					broken[i][j] = 1;
			}
		}
		return num;
	}

	int touch_Broken(int xSit, int ySit, int w){
		for(int i = 0; i < _ThornNumMax; i++){
			// Only strips on exactly that surface count, and only the first one found. Its index
			// is returned even if all its tiles were already broken.
			if(flag[i] == 1 && y[i] == ySit && x[i] < xSit + w && x[i] + width[i] > xSit){
				chkTile(i, xSit, w, 1);
				return i;
			}
		}
		return -1;
	}

	void addTouch_BrokenAtIndex(int i, int xSit, int ySit, int w){
		// ySit is not used.
		chkTile(i, xSit, w, 1);
	}
}
