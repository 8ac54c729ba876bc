/*
 * Runs up to ten rocket explosions on the shared animation pool; each one breaks thorns in an
 * 80-pixel band centred on it and touches NPCs in an 80 by 80 box around it. A boom from
 * addElement starts a chain: when its animation reaches index 1, doAndShowBoom calls
 * addSurplusElement. That adds the next boom 40 pixels to the right if the ground there is level,
 * passing on a chain count one lower and the same thorn index, so that thorn record widens.
 */
package com.Veltabex.game.DoodleDash;

public class KWM_RocketBoom  extends KWM_SimpleACTGroup
{
	static final int _BoomNumMax=10;
	
	/**
	 * Chain booms still to come for each slot: 6 allows up to six followers, or fewer if the pool
	 * fills and addElement returns -1.
	 */
	int surplusNum[]=new int[_BoomNumMax];
	int thornIndexBuf[]=new int[_BoomNumMax];

	KWM_RocketBoom(KWM_Map map)
	{
		super(map,_BoomNumMax);
	}
	
	void init()
	{
		clrAll();
		for(int i=0;i<_BoomNumMax;i++)
		{
			surplusNum[i]=0;
			thornIndexBuf[i]=-1;			
		}
	}
	void addElement(int xSit,int ySit,int[] actArray,int everyT,int indexMax,int SPDepth)
	{
		final int BoomArea=80;
		int i=addElement(xSit,ySit,actArray,everyT,indexMax,SPDepth,1);
		if(i<0)
			return;
		surplusNum[i]=6;
		thornIndexBuf[i]=mapPtr.getTerrain().getThorn().touch_Broken(xSit-BoomArea/2, ySit, BoomArea);
		K_Media.soundPlay(R.raw.a_rocketboom, 0);			
	}
	void addElementSingle(int xSit,int ySit,int[] actArray,int everyT,int indexMax,int SPDepth)
	{
		final int BoomArea=80;
		int i=addElement(xSit,ySit,actArray,everyT,indexMax,SPDepth,1);
		if(i<0)
			return;
		surplusNum[i]=0;
		thornIndexBuf[i]=mapPtr.getTerrain().getThorn().touch_Broken(xSit-BoomArea/2, ySit, BoomArea);
		rotate[i]=-90f;
		K_Media.soundPlay(R.raw.a_rocketboom, 0);			
	}
	private void addSurplusElement(int i)
	{
		final int BoomArea=80;
		int xTemp=x[i]+BoomArea/2;
		
		if(surplusNum[i]>0)
		{
			int yTemp=mapPtr.getHeight(KWM_PUB.ToFPINT(xTemp));
			yTemp=KWM_PUB.scrYMax-yTemp;
			if(yTemp>0 && yTemp<KWM_PUB.scrYMax)
			{
				if(yTemp==y[i])
				{
					int j=addElement(xTemp,yTemp,actPtr[i],actMaxET[i],actMaxN[i],depth[i],1);
					if(j<0)
						return;
					surplusNum[j]=surplusNum[i]-1;
					thornIndexBuf[j]=thornIndexBuf[i];
					if(thornIndexBuf[i]>=0)
						mapPtr.getTerrain().getThorn().addTouch_BrokenAtIndex(thornIndexBuf[i], xTemp-BoomArea/2, yTemp, BoomArea);
					else
						thornIndexBuf[j]=mapPtr.getTerrain().getThorn().touch_Broken(xTemp-BoomArea/2, yTemp , BoomArea);
					if(surplusNum[j]==3)
						K_Media.soundPlay(R.raw.a_rocketboom, 0);			
				}
			}
		}
	}
	void doAndShowBoom()
	{
		
		doAndShow();
		if(KWM_PUB.gameStopFlag!=1)
		{
			for(int i=0;i<maxElement;i++)
			{
				if(actF[i]==0)
					surplusNum[i]=0;	
				else
				{
					// actN 1 with actT 1 occurs on only one update of an animation, so each boom
					// adds at most one follower.
					if(actN[i]==1&&actT[i]==1)
						addSurplusElement(i);
					mapPtr.touchAllNpc(x[i]-40, y[i]-40, 80, 80);
				}
			}			
		}
	}

}
