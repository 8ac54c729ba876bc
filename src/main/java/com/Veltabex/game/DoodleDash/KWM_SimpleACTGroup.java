/*
 * Keeps a fixed-size pool of sprite animations. addElement takes the next slot from the free list,
 * and doAndShow advances each active slot's frame counters, draws it, and retires slots whose
 * animation has run past its last index. Parallel arrays indexed by slot hold position, animation
 * and state, and subclasses read them directly. Elements added between two doAndShow calls use
 * free-list entries built by the previous call.
 */
package com.Veltabex.game.DoodleDash;

public class KWM_SimpleACTGroup
{
	int maxElement=10;
	KWM_Map mapPtr;
	
	int sitMode[];
	int x[];
	int y[];
	
	int actF[];
	int actT[];
	int actN[];
	int actPtr[][];
	int actMaxET[];
	int actMaxN[];
	int depth[];
	
	/**
	 * Slot indices that addElement can take, read from position freeI; a position that has been
	 * used is set to -1.
	 */
	private int free[];
	
	float rotate[];
	
	private int freeI;
	
	KWM_SimpleACTGroup(KWM_Map _mapPtr,int _elementNum)
	{
		mapPtr=_mapPtr;
		maxElement=_elementNum;
		
		sitMode=new int[maxElement];
		x=new int[maxElement];
		y=new int[maxElement];
		
		actF=new int[maxElement];
		actT=new int[maxElement];
		actN=new int[maxElement];
		actPtr=new int[maxElement][];
		actMaxET=new int[maxElement];
		actMaxN=new int[maxElement];
		depth=new int[maxElement];
		
		free=new int[maxElement];
		
		rotate=new float[maxElement];
		
		freeI=0;
		
		for(int i=0;i<maxElement;i++)
		{
			free[i]=i;
			actF[i]=0;
		}
	}
	void clrAll()
	{
		freeI=0;
		for(int i=0;i<maxElement;i++)
		{
			free[i]=i;
			actF[i]=0;
		}
	}
	int addElement(int xSit,int ySit,int[] actArray,int everyT,int indexMax,int SPDepth,int _sitMode)
	{
		int i;
		
		if((freeI>=maxElement)||(freeI<0))
			return -1;
		if(free[freeI]<0)
			return -1;
		i=free[freeI];
		if((i>=maxElement)||(i<0))
			return -1;
		
		
		sitMode[i]=_sitMode;
		
		x[i]=xSit;
		y[i]=ySit;

		actF[i]=1;
		actT[i]=0;
		actN[i]=0;
		actPtr[i]=actArray;
		actMaxET[i]=everyT;
		actMaxN[i]=indexMax;
		depth[i]=SPDepth;

		rotate[i]=0f;
		
		free[freeI]=-1;
		freeI++;
		return i;
	}
	void doAndShow()
	{
		// The free list is rebuilt from scratch each frame, so slots freed this frame become
		// reusable next frame. While paused it is not rebuilt, so freeI is kept.
		if(KWM_PUB.gameStopFlag==0)
			freeI=0;
		int freeITemp=0;
		for(int i=0;i<maxElement;i++)
		{
				//do
			if(KWM_PUB.gameStopFlag==0)
			{
				free[i]=-1;
				
				if(actF[i]==0)
				{
					free[freeITemp]=i;
					freeITemp++;
					continue;
				}
				
				// After the first index, each index is shown for everyT+1 updates: with everyT 2,
				// actT reaches 3, resets to 0 and advances actN, then counts 1 and 2.
				actT[i]++;
				if(actT[i]>actMaxET[i])
				{
					actT[i]=0;
					actN[i]++;
				}
				
				// end
				if(actN[i]>actMaxN[i])
				{
					// indexMax is the last valid index, so the slot is retired once actN passes
					// it, and it rejoins the free list only on the next update.
					actN[i]=0;
					actF[i]=0;
				}						
			}
			
			
			//show
			if(actF[i]>0)
			{
				if(rotate[i]!=0f)
				{
					// sitMode 1 stores x in map coordinates and subtracts the map's scroll offset
					// to draw it; other modes draw x as given.
					if(sitMode[i]==1)
						KWM_PUB.WriteACT(actPtr[i][actN[i]],x[i]-mapPtr.getMapBegX_Int(),y[i],depth[i],rotate[i],1.0f);
					else
						KWM_PUB.WriteACT(actPtr[i][actN[i]],x[i],y[i],depth[i],rotate[i],1.0f);							
				}
				else
				{
					if(sitMode[i]==1)
						KWM_PUB.WriteACT(actPtr[i][actN[i]],x[i]-mapPtr.getMapBegX_Int(),y[i],depth[i]);
					else
						KWM_PUB.WriteACT(actPtr[i][actN[i]],x[i],y[i],depth[i]);					
				}
				
			}
			
							
		}
		 
	}


}
