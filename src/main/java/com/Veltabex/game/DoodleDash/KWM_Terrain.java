/*
 * Generates an endless strip of ground in a ring of 13 cells. produceTerrain writes the cell at
 * endIndex, the caller positions it with updateSit and advances endIndex, and the next
 * produceTerrain wraps endIndex. Ground comes in runs of solid cells at one height, separated by
 * single gap cells; each gap picks a new height and run length, and some runs get a thorn through
 * KWM_Thorn. Init fills the ring for a normal level, Init_FirstGame fills it with a flat start
 * without gaps, and updateSitAll lays the cells out left to right from begIndex.
 */
package com.Veltabex.game.DoodleDash;

public class  KWM_Terrain
{
	static final int cellNumMax=13;
	KWM_Thorn thornPtr;
	KWM_TerrainCell cell[];
	int begIndex;
	int endIndex;
	
	final int HeightMax=170;
	final int HeightMin=60;
	final int HeightRanMax=110;
	final int HeightRanMin=30;
	final int HeightChangeBase=20;

	
	/**
	 * produceC counts the cells left in the current run (0 or less means a gap comes next),
	 * produceCN counts the cells already made in it, and produceH is its height.
	 */
	int produceC;
	int produceCN;
	int produceH;
	int mapStyle;
	int cannotChangeFlag;
	int emptyCellWidth;
	int longTerrainFlag;
	
	KWM_Terrain(KWM_Map map)
	{
		thornPtr=new KWM_Thorn(map);
		
		cell=new KWM_TerrainCell[cellNumMax];
		for(int i=0;i<cell.length;i++)
		{
			cell[i]=new KWM_TerrainCell();
		}
	}
	
	void Init( int style,int emptyWidth)
	{
		longTerrainFlag=0;
		mapStyle=style;
		begIndex=0;
		endIndex=0;
		produceC=12;
		produceCN=0;
		produceH=HeightMax;
		cannotChangeFlag=0;
		
		thornPtr.init();
		emptyCellWidth=emptyWidth;
		for(int i=0;i<cellNumMax;i++)
		{
			produceTerrain();
			// updateSit skips begIndex, which is 0 here, so the first cell is placed directly.
			if(i==0)
			{
				cell[i].setXY(0, KWM_PUB.scrYMax);
			}
			else
			{
				updateSit(i);
			}
			endIndex++;
		}
	}
	
	void setLongTerrainFlag(int flag)
	{
		longTerrainFlag=flag;
		if(longTerrainFlag!=1)
			longTerrainFlag=0;
	}
	void clrLongTerrainFlag()
	{
		longTerrainFlag=0;
	}
	
	void produceTerrain()
	{
		int temp;
		
		if(endIndex>=cellNumMax)
			endIndex-=cellNumMax;
			
		// Gaps are at least 50 wide, even if Init was given a smaller width.
		if((produceC<=0)&&(emptyCellWidth<50))
			emptyCellWidth=50;
			
		if(produceC<=0)
		{
			cell[endIndex].setTerrainCell(mapStyle, -1, -1, 0, 0,0);
			cell[endIndex].setSize(emptyCellWidth, 0);

			// 0 lowers the ground, 1 raises it, and any other value keeps it; at HeightMax it must
			// go down and at HeightMin up. From 170, a lowering of 20+50 gives 100, and the height
			// never goes below 60.
			temp=KWM_PUB.Random(3);
			if(produceH>=HeightMax) temp=0;
			if(produceH<=HeightMin) temp=1;
			if(temp==0)
			{
				produceH-=HeightChangeBase+KWM_PUB.Random(HeightRanMax);
				if(produceH<HeightMin) produceH=HeightMin;
			}
			else if(temp==1)
			{
				produceH+=HeightChangeBase+KWM_PUB.Random(HeightRanMin);
				if(produceH>HeightMax) produceH=HeightMax;
			}
	
			switch(KWM_PUB.Random(8))
			{
				case 0: produceC=3+KWM_PUB.Random(18);break;
				case 1: case 2: produceC=3+KWM_PUB.Random(12);break;
				case 3: case 4: produceC=3+KWM_PUB.Random(10);break;
				case 5: produceC=2+KWM_PUB.Random(6);break;
				case 6: produceC=3+KWM_PUB.Random(4);break;
				case 7: produceC=2+KWM_PUB.Random(3);break;
			}
			// In long terrain mode, any run shorter than 8 cells is replaced by 6+Random(4).
			if((longTerrainFlag==1)&&(produceC<8))
			{
				produceC=6+KWM_PUB.Random(4);
			}
			
			produceCN=0;
		}
		else
		{
			if(produceCN==0)
			{
				cell[endIndex].setTerrainCell(mapStyle, 0, produceH, 1,KWM_PieceAct.downActX_Beg,0);
			}
			else
			{
				if(produceC==1)
				{
					cell[endIndex].setTerrainCell(mapStyle, 2, produceH, 1,KWM_PieceAct.downActX_End,0);
				}
				else
				{
					// Middle pieces get downActF 1 on every fourth cell, where produceCN is 3, 7,
					// 11 and so on.
					if((produceCN&3)==3)
						temp=1;
					else
						temp=0;
					
					cell[endIndex].setTerrainCell(mapStyle, 1, produceH, temp,KWM_PieceAct.downActX_Ran,0);
				}
			}
				
			produceC--;
			produceCN++;
			
			{
				int xT,yT;
				int index_L;
			
				// Thorns go only on runs of more than 5 cells and only after 3 cells are made;
				// they span the remaining cells except the last two, measured in the style's base
				// width.
				if((produceCN+produceC>5)&&(thornPtr.isHaveEmpty()==1)&&(produceCN>2))
				{
					if((produceC-2)*KWM_Inf_Terrain.getStyleBaseW(mapStyle)>thornPtr.getMinWidth())
					{
						if(KWM_PUB.Random(3)==1)
						{
							// The new cell's x is set only later, when the caller runs updateSit,
							// so the thorn starts at the right edge of the previous cell in the
							// ring.
							index_L=endIndex+cellNumMax-1;
							if(index_L>=cellNumMax)
								index_L-=cellNumMax;	
								
							xT=getX(index_L)+getWidth(index_L);
							yT=KWM_PUB.scrYMax;
							thornPtr.set(xT,yT-produceH, (produceC-2)*KWM_Inf_Terrain.getStyleBaseW(mapStyle));
						}
					}
				}
			}
		}
	}
	
	void Init_FirstGame( int style,int emptyWidth)
	{
		mapStyle=style;
		begIndex=0;
		endIndex=0;
		produceC=5;
		produceCN=0;
		produceH=HeightMax;
		cannotChangeFlag=0;
		
		thornPtr.init();
		emptyCellWidth=emptyWidth;
		for(int i=0;i<cellNumMax;i++)
		{
			produceTerrain_BegAndEnd();
			if(i==0)
			{
				cell[i].setXY(0, KWM_PUB.scrYMax);
			}
			else
			{
				updateSit(i);
			}
			endIndex++;
		}
	}
	
	void produceTerrain_BegAndEnd()
	{
		int temp;
		
		if(endIndex>=cellNumMax)
			endIndex-=cellNumMax;
			
		{
			if((produceCN&3)==3)
				temp=1;
			else
				temp=0;
				
			if(produceCN==0)
				cell[endIndex].setTerrainCell(mapStyle, 0, produceH, 1,KWM_PieceAct.downActX_Beg,0);
			else
				cell[endIndex].setTerrainCell(mapStyle, 1, produceH, temp,KWM_PieceAct.downActX_Ran,0);
		}
		produceCN++;
	}
	void produceBegAndEndToNor()
	{
		// Makes the following cells middle pieces. produceTerrain_BegAndEnd never decrements
		// produceC, so a later produceTerrain continues the run with whatever produceC holds.
		produceCN=1;
	}
	
	
	void updateSit(int i)
	{
		// Cells sit end to end with their bottom at scrYMax; begIndex is the anchor and is placed
		// only by Init or updateSitAll.
		if((i>=cellNumMax)||(i==begIndex))
			return;
		
		int xT,yT;
		int index_L=i+cellNumMax-1;
		
		if(index_L>=cellNumMax)
			index_L-=cellNumMax;	
			
		xT=getX(index_L)+getWidth(index_L);
		yT=KWM_PUB.scrYMax;
		cell[i].setXY(xT, yT);
	}
	
	void updateSitAll(int xBeg)
	{
		// Walks the ring once from begIndex, placing each cell after its predecessor; with
		// begIndex 11 the order is 11, 12, 0, 1 and so on up to 10.
		int i=begIndex;
		cell[i].setXY(xBeg, cell[i].getY());
		
		i++;
	
		if(i>=cellNumMax)
			i-=cellNumMax;
		
		while(i!=begIndex)
		{
			updateSit(i);	
			i++;
			if(i>=cellNumMax)
				i-=cellNumMax;			
		}
	}
	
	int getX(int i){				return cell[i].getX();  }
	int getY(int i){				return cell[i].getY();  }
	int getWidth(int i){			return cell[i].getWidth(); }
	int getHeight(int i){			return cell[i].getHeight();  }
	
	KWM_Thorn getThorn(){	return  thornPtr;}
}
